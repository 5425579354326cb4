/*
 * Shows the sign detail screen: afterView places LookSignFrg in the content area under a
 * TitleFragment titled 签到详情.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.LookSignFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class LookSignActivity extends BaseActivity {

    /**
     * Callers get the start intent from the AndroidAnnotations-generated LookSignActivity_
     * builder; no extras are read by this class.
     */
    public static Intent intentBuilder(Context context) {
        return new LookSignActivity_.IntentBuilder_(context).get();
    }

    @ViewById
    FrameLayout titleLayout;

    @AfterViews
    public void afterView() {
        // The title id comes from the app's R and the content id from com.ralmetra.R. Both
        // replacements take effect in one commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("签到详情",true));
        ft.replace(com.ralmetra.R.id.content, LookSignFrg.build());
        ft.commit();
    }

    
}
