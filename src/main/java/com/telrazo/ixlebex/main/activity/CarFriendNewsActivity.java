/*
 * Hosts CarFriendNewsFrg full-screen with the title frame hidden. When opened with "isMsg", it
 * zeroes the logged-in user's "commentCn" counter. Taps outside the fragment's edit area close the
 * soft keyboard.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.community.CarFriendNewsFrg;
import com.telrazo.ixlebex.util.KeyBoardUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.base_activity)
public class CarFriendNewsActivity extends BaseActivity {

    @ViewById(R.id.titleFrame)
    FrameLayout titleFrame;

    CarFriendNewsFrg frg;
    public static Intent intentBuilder(Context context){
        return new CarFriendNewsActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        // This layout's title frame is hidden, so only the fragment is visible.
        titleFrame.setVisibility(View.GONE);
        frg = CarFriendNewsFrg.build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content,frg);

        if (getActivity().getIntent().getBooleanExtra("isMsg", false)) {
            if (getUserInfo() != null) {
                // Each user has a separate preferences file named by user code plus
                // "carFriendNews", so user code "u1" uses "u1carFriendNews"; apply() writes
                // asynchronously.
                SharedPreferences preferences = getActivity().getSharedPreferences(getUserInfo().getUserCode() + "carFriendNews", MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("commentCn",0);
                editor.apply();
            }
        }
        transaction.commit();
        setStatusBar();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checked on every ACTION_DOWN, whichever view has focus, using raw screen coordinates.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            int x = (int) ev.getRawX();
            int y = (int) ev.getRawY();
            if (frg.getKeyBoardIsShow()) {
                if (!frg.isClickEdit(x, y)) {
                    KeyBoardUtil.closeSoftKey(getActivity());
                }
            }
        }
        // The event is always dispatched normally after the keyboard check.
        return super.dispatchTouchEvent(ev);
    }
}
