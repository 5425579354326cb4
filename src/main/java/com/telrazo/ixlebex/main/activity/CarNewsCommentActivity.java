/*
 * Shows the comment screen, a 留言 title fragment above CarNewsCommentFrg, committed in one
 * transaction after the views are bound.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.CarNewsCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class CarNewsCommentActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return CarNewsCommentActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // Requests hardware-accelerated drawing for this activity's window.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The title id comes from the app's R and the content id from com.ralmetra.R.
        transaction.replace(R.id.title, TitleFragment.build("留言", true));
        transaction.replace(com.ralmetra.R.id.content, CarNewsCommentFrg.build());
        // Using replace rather than add means running afterView again swaps the fragments in these
        // containers instead of stacking duplicates.
        transaction.commit();
    }
}
