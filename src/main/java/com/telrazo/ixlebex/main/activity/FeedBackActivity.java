/*
 * Hosts the feedback screen. Once the views exist, one fragment transaction puts a title bar into
 * the title container and the feedback form into the content container. The title bar has a back
 * control and a "完成" button. The status bar is styled after the commit.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.FeedBackFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class FeedBackActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new FeedBackActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Both replacements share one transaction, so the title bar and the form appear together
        // when it commits.
        fragmentTransaction.replace(R.id.title, TitleFragment.build("建议反馈", true, new TitleFragment.TitleButton("完成")));
        fragmentTransaction.replace(com.ralmetra.R.id.content, FeedBackFrg.build());

        fragmentTransaction.commit();
        setStatusBar();
    }
}
