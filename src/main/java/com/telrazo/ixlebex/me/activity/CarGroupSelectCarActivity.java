/*
 * Hosts the car selection fragment with the title container hidden, and routes the back key to
 * that fragment.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.CarGroupSelectCarFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class CarGroupSelectCarActivity extends BaseActivity {
  @ViewById FrameLayout titleLayout;

  /**
   * Kept after afterView so onBackPressed can reach the same fragment instance.
   */
  CarGroupSelectCarFrg frg;

  @AfterViews public void afterView() {
    setStatusBar();
    titleLayout.setVisibility(View.GONE);

    frg = CarGroupSelectCarFrg.build();

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content, frg);
    transaction.commit();
  }

  public static Intent intentBuilder(Context context) {
    return new CarGroupSelectCarActivity_.IntentBuilder_(context).get();
  }

  /**
   * super is not called, so the activity does not finish by itself; leaving depends entirely on
   * backPress.
   */
  @Override public void onBackPressed() {
    frg.backPress();
  }
}
