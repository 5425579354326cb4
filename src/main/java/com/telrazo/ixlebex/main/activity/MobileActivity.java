package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.MobileFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MobileActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new MobileActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The title id comes from the app's R and the content id from com.ralmetra.R. Both are
        // committed before the status bar is set.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("手机号", true));
        ft.replace(com.ralmetra.R.id.content, MobileFrg.build());
        ft.commit();
        setStatusBar();
    }
}
