/*
 * Hosts the certification edit fragment under a title and turns the back key into a bus event
 * instead of closing.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarLeaderCertifyEditFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderCertifyEditActivity extends BaseActivity{
    @AfterViews
    void afterView(){
        getSupportFragmentManager().beginTransaction()
                .replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("实名认证",true))
                .replace(R.id.content, CarLeaderCertifyEditFrg.build()).commit();
        setStatusBar();
    }
    public static Intent intentBuilder(Context context){
        return new CarLeaderCertifyEditActivity_.IntentBuilder_(context).get();
    }

    /**
     * Posts a DriverCertifyBackEvent and does not call super, so this activity stays open unless a
     * subscriber finishes it.
     */
    @Override public void onBackPressed() {
        getBus().post(new DriverCertifyBackEvent());
    }

    /**
     * Empty marker type; subscribers match it by class alone.
     */
    public class DriverCertifyBackEvent{

    }
}
