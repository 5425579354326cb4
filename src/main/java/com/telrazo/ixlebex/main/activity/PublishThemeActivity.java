/*
 * Hosts the message-writing screen and passes its back and focus signals over the shared event bus
 * instead of acting on them. Back presses post BackEvent, and every window-focus change posts
 * CalculateImageWidthEvent. A touch-down outside the focused input hides the soft keyboard. The
 * nested event classes carry no data; only their type matters to subscribers.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.around.frg.PublishThemeContentFrg;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PublishThemeActivity extends BaseActivity{


    public static Intent intentBuilder(Context context) {
        return new PublishThemeActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("写留言",true,new TitleFragment.TitleButton("发送")));
        transaction.replace(R.id.content, PublishThemeContentFrg.build());
        transaction.commit();
    }


    @Override
    public void onBackPressed() {
        // super is not called, so this screen stays open unless a BackEvent subscriber closes it.
        getBus().post(new BackEvent());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Posted on every focus change, whether focus is gained or lost, because hasFocus is not
        // checked.
        getBus().post(new CalculateImageWidthEvent());
    }

    public static class BackEvent{


    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, so the keyboard hides at the start of a tap. The event is
        // always passed on to super afterwards.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private void hideSoftInput(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static class CalculateImageWidthEvent{

    }
}
