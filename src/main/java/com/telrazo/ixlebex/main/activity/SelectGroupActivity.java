/*
 * Opens the logistics-circle picker. When the intent carries a message to forward, the group list
 * fragment is built with an empty string; otherwise it is built with GroupFrg.tag. The title and
 * the list are then placed in the base layout.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.Message;
import com.telrazo.ixlebex.bean.UserInfo;
import com.telrazo.ixlebex.group.frg.GroupFrg;
import com.telrazo.ixlebex.pub.frg.GroupListFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 选择物流圈
 */
@EActivity(R.layout.activity_base)
public class SelectGroupActivity extends BaseActivity {

    UserInfo userInfo;
    GroupListFrg frg;

    Message message;


    public static Intent intentBuilder(Context context) {
        return new SelectGroupActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // The photo viewer's forward handler stores its image message under this same "message"
        // key.
        message = getActivity().getIntent().getParcelableExtra("message");
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (message!=null){
            frg = GroupListFrg.build("");
        }else {
            frg = GroupListFrg.build(GroupFrg.tag);
        }
        transaction.replace(R.id.title, TitleFragment.build("选择物流圈", true));
        transaction.replace(R.id.content, frg);
        transaction.commit();
    }



}
