/*
 * Hosts the password login fragment LoginWithPwdNewFrg in the content area, with the title bar
 * hidden and the status bar image set. The fragment is kept in a field so that the back key can be
 * handed to it.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.LoginWithPwdNewFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class LoginActivity extends BaseActivity{

    @ViewById
    FrameLayout titleLayout;


    LoginWithPwdNewFrg frg;

    public static Intent intentBuilder(Context context){
      return  new LoginActivity_.IntentBuilder_(context).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarImage();
    }

    @AfterViews
    public void afterView(){
        titleLayout.setVisibility(View.GONE);
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        frg=new LoginWithPwdNewFrg();
        // R in this file is com.ralmetra.R, so content is that package's id.
        ft.replace(R.id.content,frg);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // Back goes to frg.sms() instead of super, so the back key never finishes this activity
        // here; before afterView has set frg, it does nothing.
        if(frg!=null)frg.sms();
    }
}
