/*
 * Hosts the real-name certification screen. It switches the title between a plain one and one with
 * an edit button whenever the fragment posts an editable event on the bus. A flag from the
 * launching intent marks the registration flow, where pressing back opens the main screen before
 * this one finishes.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.frg.CarLeaderCertifyFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.base_activity)
public class CarLeaderCertifyActivity extends BaseActivity {
  /**
   * False unless the launching intent carries "isRegister" set to true.
   */
  boolean isRegister;

  @AfterViews public void afterView() {
    isRegister = getActivity().getIntent().getBooleanExtra("isRegister", false);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.title, TitleFragment.build("实名认证", true));
    transaction.replace(R.id.content, CarLeaderCertifyFrg.build());
    transaction.commit();
    setStatusBar();
  }

  public static Intent intentBuilder(Context context) {
    return new CarLeaderCertifyActivity_.IntentBuilder_(context).get();
  }

  /**
   * super is not called; finish is called directly in both cases, after the main screen is started
   * in the registration flow.
   */
  @Override public void onBackPressed() {
    if (isRegister) {
      startActivity(MainActivity.intentBuilder(getActivity()));
    }
    getActivity().finish();
  }

  @Subscribe public void editableEvent(CarLeaderCertifyFrg.IsEditableEvent event) {
    // Each event replaces the title fragment outright, so repeated events just rebuild it with or
    // without the edit button.
    if (event.isEdit) {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title,
          TitleFragment.build("实名认证", true, new TitleFragment.TitleButton("修改")));
      transaction.commit();
    } else {
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.title, TitleFragment.build("实名认证", true));
      transaction.commit();
    }
  }
}
