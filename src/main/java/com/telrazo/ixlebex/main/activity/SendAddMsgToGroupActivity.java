/*
 * Hosts the friend-verification screen, with its fragment in the content area and a title bar that
 * carries an extra send button.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.group.frg.SendAddMsgToGroupFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class SendAddMsgToGroupActivity extends BaseActivity {

    /**
     * Callers start this screen through this intent rather than naming the underscore class
     * themselves.
     */
    public static Intent intentBuilder(Context context) {
        return new SendAddMsgToGroupActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The title and the fragment go into one transaction, so a single commit shows both
        // together.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.title, TitleFragment.build("朋友验证", true, new TitleFragment.TitleButton("发送")))
                .replace(com.ralmetra.R.id.content, SendAddMsgToGroupFrg.build()).commit();
    }
}
