/*
 * Shows the bank name list under a titled header. After the views are bound it sets the status
 * bar, then fills the title and content containers in a single transaction.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.BankNameListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class BankListActivity extends BaseActivity {

  @AfterViews public void afterView() {
    setStatusBar();
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.title, TitleFragment.build("银行列表", true));
    transaction.replace(R.id.content, BankNameListFrg.build());
    transaction.commit();
  }

  /**
   * Builds a plain intent for the generated subclass with no extras.
   */
  public static Intent intentBuilder(Context context) {
    return new BankListActivity_.IntentBuilder_(context).get();
  }
}
