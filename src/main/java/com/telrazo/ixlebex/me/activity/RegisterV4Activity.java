/*
 * Hosts the registration form fragment under a title bar with a close button, and closes the
 * screen when that button's event arrives. Both fragments are placed in one transaction after the
 * views are injected, and close receives TitleButton events through Otto's @Subscribe.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.RegisterV4Frg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_register_v4)
public class RegisterV4Activity extends BaseActivity {

    @ViewById
    FrameLayout titleLayout;

    public static Intent intentBuilder(Context context) {
        return new RegisterV4Activity_.IntentBuilder_(context).get();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @AfterViews
    public void afterView() {
        // Status bar styling runs before the fragment transaction.
        setStatusBar();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("", new TitleFragment.TitleButton(R.drawable.nav_close_black, "关闭")));
        // The container id comes from com.ralmetra.R and must resolve to a view in this layout, or
        // the fragment cannot be attached.
        ft.replace(com.ralmetra.R.id.content, RegisterV4Frg.build());
        ft.commit();
    }

    @Subscribe
    public void close(TitleFragment.TitleButton titleButton) {
        // Matches by button name, so this text must stay the same as the one given to the
        // TitleButton above; any other button name is ignored.
        if (titleButton.name.equals("关闭")) {
            finish();
        }
    }
}
