/*
 * Hosts the personal profile page, MyInfoFrg, under a "个人资料" title bar. The back key does not
 * finish the activity; it posts a MyInfoBackEvent on the bus and leaves the response to
 * subscribers. onNewIntent stores each new intent, so later getIntent calls see the newest one.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.MyInfoFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MyInfoActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new MyInfoActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("个人资料", true));
        transaction.replace(com.ralmetra.R.id.content, MyInfoFrg.build());
        transaction.commit();

        setStatusBar();
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back alone never closes this screen; any closing has to come
        // from a bus subscriber.
        getBus().post(new MyInfoBackEvent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would keep returning the intent that first created the
        // activity.
        this.setIntent(intent);
    }

    /**
     * An inner, non-static class, so each event is created through an instance of this activity,
     * as onBackPressed does.
     */
    public class MyInfoBackEvent {
    }
}
