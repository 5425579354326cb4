/*
 * Hosts the car group search fragment with the title container hidden. It keeps a reference to the
 * fragment so touch handling can ask whether a press landed on its input. A press outside that
 * input while the soft keyboard is open closes the keyboard, and every event is still passed on.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.me.frg.CarGroupAddSearchFrg;
import com.telrazo.ixlebex.util.KeyBoardUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class CarGroupAddSearchActivity extends BaseActivity {

  @ViewById FrameLayout titleLayout;

  /**
   * Assigned in afterView; dispatchTouchEvent reads it to test where a press landed.
   */
  CarGroupAddSearchFrg frg;

  @AfterViews public void afterView() {
    setStatusBar();
    titleLayout.setVisibility(View.GONE);

    frg = CarGroupAddSearchFrg.build();

    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content, frg);
    transaction.commit();
  }

  public static Intent intentBuilder(Context context) {
    return new CarGroupAddSearchActivity_.IntentBuilder_(context).get();
  }

  // Close the soft keyboard when touching outside the search input
  @Override public boolean dispatchTouchEvent(MotionEvent ev) {
    if (ev.getAction() == MotionEvent.ACTION_DOWN) {
      // Raw screen coordinates, truncated to int, are what isClickEdit is given.
      int x = (int) ev.getRawX();
      int y = (int) ev.getRawY();
      if (softKeyIsOpen() && !frg.isClickEdit(x, y)) {
        KeyBoardUtil.closeSoftKey(getActivity());
      }
    }
    // Always forwards the event, so closing the keyboard never swallows the touch.
    return super.dispatchTouchEvent(ev);
  }
}
