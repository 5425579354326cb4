/*
 * Hosts a detail screen: afterView puts a TitleFragment titled "详情" and an ArroundNewDetailFrg
 * into the base layout, then sets the status bar.
 */
package com.telrazo.ixlebex.main.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.ArroundNewDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@SuppressLint("Registered")
@EActivity(R.layout.activity_base)
public class ArroundNewDetailActivity extends BaseActivity {
    /**
     * Keeps the content fragment created in afterView; it is null before afterView runs.
     */
    ArroundNewDetailFrg frg;

    public static Intent intentBuilder(Context context) {
        return ArroundNewDetailActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        // The fragment is created first so the field and the transaction hold the same instance.
        frg = ArroundNewDetailFrg.build();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("详情", true));
        transaction.replace(R.id.content, frg);
        transaction.commit();
        setStatusBar();
    }
}
