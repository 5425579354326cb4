/*
 * Hosts the fleet data fragment under a titled header, both placed in one transaction right after
 * the status bar is set.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.CarGroupDataFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarGroupDataActivity extends BaseActivity {

  @AfterViews public void afterView() {
    setStatusBar();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.title, TitleFragment.build("车队数据", true));
    transaction.replace(R.id.content, CarGroupDataFrg.build());
    transaction.commit();
  }

  /**
   * Builds a plain intent for the generated subclass with no extras.
   */
  public static Intent intentBuilder(Context context) {
    return new CarGroupDataActivity_.IntentBuilder_(context).get();
  }
}
