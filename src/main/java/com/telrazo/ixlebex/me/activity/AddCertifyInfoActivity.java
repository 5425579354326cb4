/*
 * Hosts the supplementary proof form: once the views exist it sets the status bar and, in one
 * committed transaction, puts a title fragment and the form fragment into the base layout's two
 * containers.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.AddCertifyInfoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class AddCertifyInfoActivity extends BaseActivity{
    @AfterViews
    public void afterView(){
        setStatusBar();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("补充证明资料", true));
        transaction.replace(R.id.content, AddCertifyInfoFrg.build());
        transaction.commit();
    }

    /**
     * Returns an intent for the generated subclass with no extras attached.
     */
    public static Intent intentBuilder(Context context){
        return new AddCertifyInfoActivity_.IntentBuilder_(context).get();
    }
}
