/*
 * Shows OilCardPayFrg under a 油卡消费 title. The launch intent carries a caller-supplied code string
 * under the extra key "code".
 */
package com.telrazo.ixlebex.oil2wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.oil2wallet.frg.OilCardPayFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 消费
 */
@EActivity(R.layout.base_activity)
public class OilCardPayActivity extends BaseActivity {

    /**
     * The generated builder yields an intent for OilCardPayActivity_, and code is then added as a
     * String extra. A null code is stored as a null extra rather than rejected.
     */
    public static Intent intentBuilder(Context context, String code) {
        Intent intent = new OilCardPayActivity_.IntentBuilder_(context).get();
        intent.putExtra("code", code);
        return intent;
    }

    /**
     * Runs after view injection, so both containers exist before the transaction refers to them.
     */
    @AfterViews
    public void afterView() {
        // Title and pay content share one commit. The content container ID comes from
        // com.ralmetra.R.
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("油卡消费", true));
        transaction.replace(com.ralmetra.R.id.content, OilCardPayFrg.build()).commit();
    }

}
