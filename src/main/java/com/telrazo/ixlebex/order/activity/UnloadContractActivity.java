/*
 * Shows the electronic transport contract screen by placing a TitleFragment titled "电子运输合同" and
 * UnloadContractFrg into the shared layout's title and content slots.
 */
package com.telrazo.ixlebex.order.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.order.frg.UnloadContractFrg;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_freight_detail)
public class UnloadContractActivity extends BaseActivity {
    public static Intent intentBuilder(Context context) {
        return new UnloadContractActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Title and content are replaced in one commit; no status bar call follows, unlike in the
        // sibling screens that use this layout.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("电子运输合同",true));
        ft.replace(R.id.content, UnloadContractFrg.build());
        ft.commit();
    }
}
