/*
 * Opens the order search screen by placing a TitleFragment titled "运单搜索" (waybill search) and
 * SearchOrderFrg into the title and content slots of a shared layout.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.SearchOrderFrg;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class SearchOrderActivity extends BaseActivity {
    public static Intent IntentBuilder(Context context) {
        return new SearchOrderActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Both slots are replaced in one transaction, so the title and the search content are
        // attached by the same commit.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("运单搜索", true));
        ft.replace(R.id.content, SearchOrderFrg.build());
        ft.commit();
    }
}
