/*
 * Sets up the friend verification screen. When views are ready, it commits a title with a 发送
 * button and the invite message fragment in one transaction; intentBuilder returns the launch
 * intent from the generated builder.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ralmetra.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.group.frg.InviteSendMsgFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class InviteSendMsgActivity extends BaseActivity {
    @AfterViews
    void afterView(){

        FragmentManager fm = getSupportFragmentManager();

        FragmentTransaction ft = fm.beginTransaction();
        // The title button is labelled 发送. No subscriber for its tap is in this class. The content
        // id comes from com.ralmetra.R.
        ft.replace(com.telrazo.ixlebex.R.id.title, TitleFragment.build("朋友验证",true,new TitleFragment.TitleButton("发送")));
        // InviteSendMsgFrg.build takes no arguments, so nothing from the launch intent reaches the
        // content.
        ft.replace(R.id.content, InviteSendMsgFrg.build());
        ft.commit();
    }
    public static Intent intentBuilder(Context context){
        return new InviteSendMsgActivity_.IntentBuilder_(context).get();
    }
}
