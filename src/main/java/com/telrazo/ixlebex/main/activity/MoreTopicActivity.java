/*
 * Shows MoreTopicFrg below a title that depends on the isAdd extra: 添加话题 when it is true, 更多话题
 * otherwise.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.MoreTopicFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class MoreTopicActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new MoreTopicActivity_.IntentBuilder_(context).get();
    }

    boolean isAdd;

    @AfterViews
    public void afterView() {
        // A missing isAdd extra counts as false and gives the 更多话题 title. The title and content
        // fragments go into one transaction, after which the status bar is set.
        isAdd=getActivity().getIntent().getBooleanExtra("isAdd",false);
        FragmentTransaction ft=getSupportFragmentManager().beginTransaction();
        if(isAdd)
            ft.replace(R.id.title,TitleFragment.build("添加话题",true));
        else
            ft.replace(R.id.title,TitleFragment.build("更多话题",true));
        ft.replace(com.ralmetra.R.id.content,MoreTopicFrg.build());
        ft.commit();
        setStatusBar();
    }

}
