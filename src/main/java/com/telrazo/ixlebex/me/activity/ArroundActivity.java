/*
 * Shows the around fragment full screen: the shared layout's title container is hidden, and the
 * content container gets the fragment built with argument 0 once the views are injected.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.around.frg.AroundFrg;
import com.telrazo.ixlebex.base.BaseActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class ArroundActivity extends BaseActivity {

  /**
   * Injected by id from the base layout and hidden, because this screen adds no title fragment.
   */
  @ViewById FrameLayout titleLayout;

  @AfterViews public void afterView() {
    titleLayout.setVisibility(View.GONE);

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content, AroundFrg.build(0));
    transaction.commit();
  }

  public static Intent intentBuilder(Context context) {
    return new ArroundActivity_.IntentBuilder_(context).get();
  }
}
