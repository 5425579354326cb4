package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.ChooseOilcOwnerFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择持卡人
 */
@EActivity(R.layout.base_activity)
public class ChooseOilcOwnerActivity extends BaseActivity {

    /**
     * Always build the intent through the generated ChooseOilcOwnerActivity_ builder.
     */
    public static Intent intentBuilder(Context context) {
        return new ChooseOilcOwnerActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Title and owner list are replaced in one transaction. The content ID comes from the
        // ralmetra resource class, and the title ID comes from the app's own.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("选择持卡人", true));
        transaction.replace(com.ralmetra.R.id.content, ChooseOilcOwnerFrg.build()).commit();
    }

}
