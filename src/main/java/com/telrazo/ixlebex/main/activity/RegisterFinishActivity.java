/*
 * Shows the real-name verification result inside the base layout and sends back presses to the
 * main screen instead of the previous one.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.RegisterFinishFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 验证成功
 */
@EActivity(R.layout.activity_base)
public class RegisterFinishActivity  extends BaseActivity {


    public static Intent intentBuilder(Context context) {
        return new RegisterFinishActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("实名认证",true));
        fragmentTransaction.replace(R.id.content, RegisterFinishFrg.build());
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // MainActivity is started before finishing, so the user lands on the main screen rather
        // than whatever screen lies below this one. super is not called.
        startActivity(MainActivity.intentBuilder(getActivity()));
        getActivity().finish();

    }
}
