/*
 * Hosts the screen for adding a member: a TitleFragment goes into R.id.title and AddMyDriverFrg
 * into the content container, both committed in one transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.AddMyDriverFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class AddMyDriverActivity extends BaseActivity {

    /**
     * Builds the intent through the generated AddMyDriverActivity_ builder with no extras.
     */
    public static Intent intentBuilder(Context context) {
        return new AddMyDriverActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Both replaces share one commit, so the title and the form appear together.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("添加成员", true));
        transaction.replace(com.ralmetra.R.id.content, AddMyDriverFrg.build());
        transaction.commit();
    }
}
