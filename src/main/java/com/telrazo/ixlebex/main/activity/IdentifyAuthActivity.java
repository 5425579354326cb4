package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.IdentifyAuthFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class IdentifyAuthActivity extends BaseActivity {
    public static Intent intentBuilder(Context context){
        return new IdentifyAuthActivity_.IntentBuilder_(context).get();
    }

    /**
     * Title and auth fragment are committed in one transaction. The content container id comes
     * from com.ralmetra.R, the title id from this app's R.
     */
    @AfterViews
    public void afterView(){
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title,  TitleFragment.build("身份认证",true));
        ft.replace(com.ralmetra.R.id.content, IdentifyAuthFrg.build());
        ft.commit();
    }
}
