/*
 * Opens the post-writing screen. The base layout gets a back-enabled title with a publish button
 * and the post-composing fragment as content, then the status bar is styled.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.PublishArroundFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class PublishArroundActivity extends BaseActivity{


    public static Intent intentBuilder(Context context) {
        return new PublishArroundActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Nothing in this activity handles the publish button. Only its label is supplied here.
        fragmentTransaction.replace(R.id.title, TitleFragment.build("发帖",true,new TitleFragment.TitleButton("发布")));
        fragmentTransaction.replace(R.id.content, PublishArroundFrg.build());
        fragmentTransaction.commit();
        setStatusBar();
    }


}
