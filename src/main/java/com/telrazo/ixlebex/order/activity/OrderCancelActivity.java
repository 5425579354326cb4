/*
 * Order-cancellation screen that shows OrderCancelFrg under a back-enabled title. Every
 * window-focus change posts an event asking subscribers to recompute image widths.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.PublishThemeActivity;
import com.telrazo.ixlebex.order.frg.OrderCancelFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_order_cancel)
public class OrderCancelActivity extends BaseActivity {


    @AfterViews
    public void afterView(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("取消运单",true));
        transaction.replace(R.id.content, OrderCancelFrg.build());
        transaction.commit();
    }

    public static Intent intentBuilder(Context context) {
        return new OrderCancelActivity_.IntentBuilder_(context).get();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted on both gaining and losing focus, so subscribers may recompute more than once per
        // visit.
        getBus().post(new PublishThemeActivity.CalculateImageWidthEvent());
    }
}
