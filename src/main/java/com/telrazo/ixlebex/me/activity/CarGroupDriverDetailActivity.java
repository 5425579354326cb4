/*
 * Shows one fleet member's details. The driver is read as a Parcelable from the launching intent
 * under "driverDetail" and handed to the detail fragment, under a title carrying a delete button.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.bean.DriverBean;
import com.telrazo.ixlebex.me.frg.CarGroupDriverDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class CarGroupDriverDetailActivity extends BaseActivity {

  @ViewById LinearLayout baseLv;

  DriverBean driverBean;

  @AfterViews public void afterView() {
    // Gives the base layout's root container a white background behind both fragments.
    baseLv.setBackgroundColor(Color.WHITE);
    // Null when the intent lacks the extra; the value is passed to the fragment unchanged.
    driverBean = getActivity().getIntent().getParcelableExtra("driverDetail");
    setStatusBar();

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.title,
        TitleFragment.build("车队成员详情", true, new TitleFragment.TitleButton("删除")));
    transaction.replace(R.id.content, CarGroupDriverDetailFrg.build(driverBean));
    transaction.commit();
  }

  /**
   * Adds no extras, so "driverDetail" has to be put on the returned intent before it is started.
   */
  public static Intent intentBuilder(Context context) {
    return new CarGroupDriverDetailActivity_.IntentBuilder_(context).get();
  }
}
