/*
 * Hosts TopicDetailFrg, built with no arguments, under a "话题" title bar with a back button, and
 * applies the status bar styling after committing the fragments.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.TopicDetailFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.group_main)
public class TopicDetailActivity extends BaseActivity {

    /**
     * Returns an intent with no extras; callers add whatever the topic screen needs.
     */
    public static Intent intentBuilder(Context context){
        return TopicDetailActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView(){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("话题", true));
        transaction.replace(com.ralmetra.R.id.content,TopicDetailFrg.build());
        transaction.commit();
        setStatusBar();
    }
}
