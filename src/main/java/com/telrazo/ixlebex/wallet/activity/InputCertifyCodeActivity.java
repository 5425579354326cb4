/*
 * Shows a page built from two fragments, a TitleFragment titled "输入验证码" and an InputCodeFrg. Both
 * are swapped into containers of the shared base_activity layout once its views exist.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.InputCodeFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class InputCertifyCodeActivity extends BaseActivity {


    /**
     * Targets the generated InputCertifyCodeActivity_ subclass, which sets the layout and calls
     * afterView. Launching the plain class would skip both. No extras are added.
     */
    public static Intent intentBuilder(Context context){
        return new InputCertifyCodeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("输入验证码", true));
        transaction.replace(com.ralmetra.R.id.content, InputCodeFrg.build());
        transaction.commit();
    }


}
