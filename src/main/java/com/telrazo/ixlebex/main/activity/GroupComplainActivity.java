/*
 * Hosts the complaint screen. It builds a title bar with a back control and a "发送" button, and
 * places it in the title container together with GroupComplainFrg in the content container.
 * Title-button events arrive through the Otto-subscribed send method, which checks for a button
 * named "发送".
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.otto.Subscribe;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.group.frg.GroupComplainFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class GroupComplainActivity extends BaseActivity {
    /**
     * Kept as a field so the button passed to the title bar stays available to the activity after
     * setup.
     */
    TitleFragment.TitleButton rightBtn;

    public static Intent intentBuilder(Context context) {
        return new GroupComplainActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        rightBtn = new TitleFragment.TitleButton("发送");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.title, TitleFragment.build("投诉", true, rightBtn));
        fragmentTransaction.replace(com.ralmetra.R.id.content, GroupComplainFrg.build());
        fragmentTransaction.commit();
    }

    /**
     * Otto delivers TitleButton events to this method. It matches on the button name "发送", the
     * same label given to rightBtn, rather than on the button instance.
     */
    @Subscribe
    public void send(TitleFragment.TitleButton button) {
        if (button.name.equals("发送")) {

        }
    }
}
