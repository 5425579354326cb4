/*
 * Hosts a vehicle picker, a 选择车辆 title with 取消 and 添加 buttons above CarLeaderGoodsSelectCarFrg,
 * and handles taps on those buttons through an Otto @Subscribe method.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.activity.AddCarAct;
import com.telrazo.ixlebex.source.frg.CarLeaderGoodsSelectCarFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择车辆
 */

@EActivity(R.layout.activity_base)
public class CarLeaderGoodsSelectCarActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return CarLeaderGoodsSelectCarActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("选择车辆", new TitleFragment.TitleButton("取消", R.color.secondary_txt_color), new TitleFragment.TitleButton("添加", R.color.theme_color)));
        transaction.replace(com.ralmetra.R.id.content, CarLeaderGoodsSelectCarFrg.build());
        transaction.commit();
    }

    /**
     * Buttons are matched by their visible text, so changing a label in afterView means changing
     * it here too. 添加 opens AddCarAct with isSelect set to true and request code 100, 取消 closes
     * the picker, and any other label is ignored.
     */
    @Subscribe
    public void titleBtn(TitleFragment.TitleButton button) {
        if (button.name.equals("添加")) {
            Intent intent = new Intent(CarLeaderGoodsSelectCarActivity.this, AddCarAct.class);
            intent.putExtra("isSelect", true);
            startActivityForResult(intent, 100);
        } else if (button.name.equals("取消")) {
            finish();
        }
    }
}
