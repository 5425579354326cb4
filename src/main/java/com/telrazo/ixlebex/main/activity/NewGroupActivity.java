package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.group.frg.NewGroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 新的卡友
 */
@EActivity(R.layout.activity_base)
public class NewGroupActivity extends BaseActivity{

    public static Intent intentBuilder(Context context) {
        return new NewGroupActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    void afterView() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The title id comes from the app's R and the content id from com.ralmetra.R, which is the R
        // imported here.
        ft.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("好友验证",true)).replace(R.id.content, NewGroupFrg.build()).commit();
    }


    @Override
    public void onBackPressed() {
        // Back handling is left entirely to the default.
        super.onBackPressed();
    }
}
