/*
 * Shows the user's vehicle list (CarManageFrg) under a 我的车辆 title with an 添加 button, and opens
 * AddCarAct when that button is tapped. When launched with the isRegister extra, back moves on to
 * MyInfoActivity, still flagged as registration, instead of returning to the previous screen.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.umeng.analytics.MobclickAgent;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.activity.AddCarAct;
import com.telrazo.ixlebex.me.activity.MyInfoActivity;
import com.telrazo.ixlebex.me.frg.CarManageFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 车辆管理
 */

@EActivity(R.layout.activity_base)
public class CarManageActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return CarManageActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("我的车辆", true, new TitleFragment.TitleButton("添加", R.color.theme_color)));
        transaction.replace(com.ralmetra.R.id.content, CarManageFrg.build());
        transaction.commit();
        setStatusBar();
    }


    /**
     * Receives title button taps from the event bus. Only 添加 is handled: it logs a MobclickAgent
     * event with value 1, then starts AddCarAct; any other name is ignored.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton button) {
        if (button.name.equals("添加")) {
            MobclickAgent.onEventValue(getActivity(), "06010201", null, 1);
            startActivity(new Intent(this, AddCarAct.class));
        }
    }

    @Override
    public void onBackPressed() {
        Intent launchIntent = getIntent();
        // In the registration flow this screen is finished after MyInfoActivity starts, so it is
        // not left on the back stack. Otherwise the normal back behaviour applies.
        if (launchIntent.getBooleanExtra("isRegister", false)) {
            Intent intent = MyInfoActivity.intentBuilder(CarManageActivity.this);
            intent.putExtra("isRegister", true);
            startActivity(intent);
            CarManageActivity.this.finish();
        } else {
            super.onBackPressed();
        }
    }
}
