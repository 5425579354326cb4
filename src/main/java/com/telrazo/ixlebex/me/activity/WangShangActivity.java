/*
 * Hosts a title fragment and a WangShangFrg content fragment, and changes the title bar's button
 * in response to bus events. Events from WangShangFrg carry a state that picks the button. A
 * TitleButton event for "修改" replaces that button with "保存". Each change replaces the whole title
 * fragment but keeps the same title text.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.WangShangFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_movie)
public class WangShangActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new WangShangActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // Both fragments are placed in one transaction, and the title starts with no button.
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("网商账号", true));
        ft.replace(R.id.content, WangShangFrg.build());
        ft.commit();
    }

    @Subscribe
    public void wangshangEvent(WangShangFrg.WangShangEvent wangShangEvent) {
        // State 1 gives a "保存" button, state 2 no button, and states 3 and 4 a "修改" button; any
        // other state leaves the title as it is.
        switch (wangShangEvent.state) {
            case 1:
                FragmentManager fragmentManager3 = getSupportFragmentManager();
                FragmentTransaction ft3 = fragmentManager3.beginTransaction();
                ft3.replace(R.id.title, TitleFragment.build("网商账号", true,
                        new TitleFragment.TitleButton("保存")));
                ft3.commit();
                break;
            case 2:
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.replace(R.id.title, TitleFragment.build("网商账号", true));
                ft.commit();
                break;
            case 3:
            case 4:
                FragmentManager fragmentManager4 = getSupportFragmentManager();
                FragmentTransaction ft4 = fragmentManager4.beginTransaction();
                ft4.replace(R.id.title, TitleFragment.build("网商账号", true,
                        new TitleFragment.TitleButton("修改")));
                ft4.commit();
                break;
        }
    }

    @Subscribe
    public void titleEvent(TitleFragment.TitleButton titleButton) {
        // Only a "修改" event is handled: it swaps in a "保存" button, and events carrying any other
        // button name change nothing here.
        if (titleButton.name.equals("修改")) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft2 = fragmentManager.beginTransaction();
            ft2.replace(R.id.title, TitleFragment.build("网商账号", true,
                    new TitleFragment.TitleButton("保存")));
            ft2.commit();
        }
    }

}
