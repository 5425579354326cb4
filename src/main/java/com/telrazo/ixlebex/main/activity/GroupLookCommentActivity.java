/*
 * Shows a screen titled "查看评价" with a back button and a GroupLookCommentFrg below it, both placed
 * into the base layout when the views are ready.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.bean.MyGroup;
import com.telrazo.ixlebex.group.frg.GroupLookCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class GroupLookCommentActivity extends BaseActivity {

    MyGroup myGroup;

    /**
     * GroupDetailActivity adds targetCode, commentType and isShowReply to the intent returned
     * here.
     */
    public static Intent intentBuilder(Context context) {
        return GroupLookCommentActivity_.intent(context).get();
    }

    @AfterViews
    public void afterView() {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("查看评价", true));
        transaction.replace(R.id.content, GroupLookCommentFrg.build());
        transaction.commit();
    }
}
