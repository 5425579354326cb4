/*
 * Shows TixianFrg under a TitleFragment titled "提现" that has an extra right-side button labelled
 * "提现记录". Clicks arriving as Otto TitleButton events on that label open TiXianListActivity.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.TixianFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class TiXianActivity extends BaseActivity {


    public static Intent intentBuilder(Context context){
        return new TiXianActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView(){
        setStatusBar();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // The label doubles as the event key. buttonClick matches on this exact name, so changing
        // one string without the other silently disables the button.
        TitleFragment.TitleButton rightBtn = new TitleFragment.TitleButton(0,"提现记录");
        transaction.replace(R.id.title, TitleFragment.build("提现", true, rightBtn));
        transaction.replace(com.ralmetra.R.id.content, TixianFrg.build());
        transaction.commit();

    }

    @Subscribe
    public void buttonClick(TitleFragment.TitleButton event){
        // Otto delivers this only while the activity is registered on the bus. Events from other
        // title buttons with different names are ignored.
        if(event.name.equals("提现记录")){
            startActivity(TiXianListActivity.intentBuilder(getActivity()));
        }
    }
    


    
}
