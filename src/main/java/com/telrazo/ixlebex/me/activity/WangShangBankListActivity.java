package com.telrazo.ixlebex.me.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.WangShangBankListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressLint({"Registered"})
@EActivity(R.layout.activity_wang_shang_bank_list)
public class WangShangBankListActivity extends BaseActivity {

    public static Intent intentBuilder(Context packageContext) {
        return new WangShangBankListActivity_.IntentBuilder_(packageContext).get();
    }

    // Shows a title with a back button and the bank list fragment. The content container id comes
    // from com.ralmetra.R, so the layout must hold a view with that id.
    @AfterViews
    public void afterView() {
        setStatusBar();
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("银行列表", true));
        fragmentTransaction.replace(com.ralmetra.R.id.content, WangShangBankListFrg.build());
        fragmentTransaction.commit();
    }
}
