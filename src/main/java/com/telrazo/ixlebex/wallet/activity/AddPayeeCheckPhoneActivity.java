/*
 * Shows the verification-code step of adding a payee. After views are bound, a TitleFragment
 * headed 输入验证码 and AddPayeeCheckPhoneFrg are placed into the title and content slots of
 * base_activity in one transaction.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.AddPayeeCheckPhoneFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)//收款人
public class AddPayeeCheckPhoneActivity extends BaseActivity {

    /**
     * Builds the launch Intent through AddPayeeCheckPhoneActivity_, which performs the injection
     * and the afterView call.
     */
    public static Intent intentBuilder(Context context) {
        return new AddPayeeCheckPhoneActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("输入验证码", true));
        transaction.replace(com.ralmetra.R.id.content, AddPayeeCheckPhoneFrg.build());
        // Both replacements apply together when the transaction runs, which happens after this
        // method returns.
        transaction.commit();
    }
}
