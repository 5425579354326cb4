/*
 * Screen listing sign-ups: afterView puts a title fragment and YlyySignListFragment into the
 * layout's two containers in one transaction, then styles the status bar.
 */
package com.telrazo.ixlebex.ylyy;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 报名列表
 */
@EActivity(R.layout.activity_yard_find)
public class YlyySignListActivity extends BaseActivity {

    /**
     * The intent targets the YlyySignListActivity_ subclass through its IntentBuilder_.
     */
    public static Intent intentBuilder(Context context) {
        return new YlyySignListActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Both replacements share one transaction, so the title and the list appear together.
        transaction.replace(R.id.title, TitleFragment.build("报名信息", true));
        // The content container id comes from com.ralmetra.R, not this app's R.
        transaction.replace(com.ralmetra.R.id.content, YlyySignListFragment.build());
        transaction.commit();
        //设置状态栏
        setStatusBar();
    }
}
