/*
 * Second order-cancellation screen: a single chained transaction places a back-enabled title and
 * OrderCancelNewFrg.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.OrderCancelNewFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(com.telrazo.ixlebex.R.layout.activity_order_cancel_new)
public class OrderCancelNewActivity extends BaseActivity
{

    @AfterViews
    public void afterView()
    {
        // The title id and layout use the app's R, but the content id comes from the imported
        // com.ralmetra.R.
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("取消运单", true))
                .replace(R.id.content, OrderCancelNewFrg.build()).commit();
    }

    public static Intent intentBuilder(Context context)
    {
        // Callers start the screen through this Intent builder.
        return new OrderCancelNewActivity_.IntentBuilder_(context).get();
    }
}
