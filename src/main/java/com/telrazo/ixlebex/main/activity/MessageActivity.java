/*
 * Shows GroupFrg full-screen: afterView hides the title bar, commits the fragment into the content
 * container and then applies the status bar styling.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.group.frg.GroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class MessageActivity extends BaseActivity{

    /**
     * Callers get the start intent from the AndroidAnnotations-generated MessageActivity_ builder;
     * no extras are read by this class.
     */
    public static Intent intentBuilder(Context context) {
        return new MessageActivity_.IntentBuilder_(context).get();
    }

    @ViewById
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        // The title bar is hidden. GroupFrg fills the content id from com.ralmetra.R, which is the R
        // imported here.
        titleLayout.setVisibility(View.GONE);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content, GroupFrg.build());
        ft.commit();
        setStatusBar();
    }
}
