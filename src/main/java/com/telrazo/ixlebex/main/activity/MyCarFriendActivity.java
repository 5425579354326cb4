package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.MyCarFriendFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MyCarFriendActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new MyCarFriendActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The title id comes from the app's R and the content id from com.ralmetra.R. Both fragments
        // are committed in one transaction.
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.title,TitleFragment.build("我的卡友说",true));
        ft.replace(com.ralmetra.R.id.content,MyCarFriendFrg.build());
        ft.commit();
        setStatusBar();
    }

}
