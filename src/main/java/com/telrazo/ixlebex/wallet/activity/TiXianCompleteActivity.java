/*
 * Shows TiXianCompleteFrg under a TitleFragment titled "提现" whose button uses the nav_close_black
 * drawable and is named "返回". An Otto subscriber closes the screen when that button is clicked.
 */
package com.telrazo.ixlebex.wallet.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.wallet.frg.TiXianCompleteFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class TiXianCompleteActivity extends BaseActivity {


    public static Intent intentBuilder(Context context){
        return new TiXianCompleteActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        setStatusBar();
        FragmentTransaction transaction=getSupportFragmentManager().beginTransaction();
        // Uses the build overload without the boolean flag. The button name "返回" must match the
        // string tested in titleEvent.
        transaction.replace(R.id.title, TitleFragment.build("提现",new TitleFragment.TitleButton(R.drawable.nav_close_black,"返回")));
        transaction.replace(com.ralmetra.R.id.content, TiXianCompleteFrg.build());
        transaction.commit();

    }


    @Subscribe
    public void titleEvent(TitleFragment.TitleButton button){
        // Finishing sets no result, so a caller waiting for one sees RESULT_CANCELED. Buttons with
        // other names do nothing.
        if(button.name.equals("返回")){
            finish();
        }
    }

}
