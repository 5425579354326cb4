/*
 * Hosts the driver search fragment full screen: the shared title container is hidden and only the
 * search fragment is placed in the content container once the views are bound.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.CarGroupSearchDriverFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class CarGroupSearchDriverActivity extends BaseActivity {
  @ViewById FrameLayout titleLayout;

  @AfterViews public void afterView() {
    setStatusBar();
    // Hidden because no title fragment is added, so the search fragment has the screen to itself.
    titleLayout.setVisibility(View.GONE);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content, CarGroupSearchDriverFrg.build());
    transaction.commit();
  }

  public static Intent intentBuilder(Context context) {
    return new CarGroupSearchDriverActivity_.IntentBuilder_(context).get();
  }
}
