/*
 * Shows SupplyContractFrg below a title bar with a back button, both placed by afterView in a
 * single transaction.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.SupplyContractFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SupplyContractActivity extends BaseActivity {

  public static Intent intentBuilder(Context context) {
    return new SupplyContractActivity_.IntentBuilder_(context).get();
  }

  @AfterViews
  public void afterView() {
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    // Sets the title text, and the true flag gives the title bar a back button.
    transaction.replace(R.id.title, TitleFragment.build("电子运输合同", true));
    // The content id comes from com.ralmetra.R. Both replacements share one commit, so title and
    // body appear together.
    transaction.replace(com.ralmetra.R.id.content, SupplyContractFrg.build());
    transaction.commit();
  }
}
