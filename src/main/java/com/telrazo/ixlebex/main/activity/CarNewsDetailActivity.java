/*
 * Shows the detail page for a vehicle and cargo news item, a 详情 title with a 分享 button above
 * CarNewsDetailFrg, in a window that asks for hardware acceleration.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.view.WindowManager;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.CarNewsDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/***
 * 车货资讯详情页
 */
@EActivity(R.layout.activity_base)
public class CarNewsDetailActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return CarNewsDetailActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        // Requests hardware-accelerated drawing for this activity's window before the fragments
        // are committed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("详情", true, new TitleFragment.TitleButton("分享")));
        transaction.replace(com.ralmetra.R.id.content, CarNewsDetailFrg.build());
        transaction.commit();
    }
}
