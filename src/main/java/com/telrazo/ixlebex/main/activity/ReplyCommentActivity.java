/*
 * Hosts the comment-reply editor, titled either as a new reply or as an edit of an existing one
 * depending on the intent. It reuses the theme screen's bus events for back presses and focus
 * changes.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.ReplyCommentFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class ReplyCommentActivity extends BaseActivity{

    boolean isReply; //是否是回复 false 为修改回复

    public static Intent intentBuilder(Context context) {
        return new ReplyCommentActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView(){
        // A missing isReply extra defaults to false, so the screen opens in edit mode unless the
        // caller sets it to true.
        isReply = getActivity().getIntent().getBooleanExtra("isReply",false);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (isReply){
            transaction.replace(R.id.title, TitleFragment.build("回复",true));
        }else {
            transaction.replace(R.id.title, TitleFragment.build("修改回复",true));
        }
        transaction.replace(R.id.content, ReplyCommentFrg.build());
        transaction.commit();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        getBus().post(new PublishThemeActivity.CalculateImageWidthEvent());
    }

    @Override
    public void onBackPressed() {
        // Back is handed to BackEvent subscribers. super is not called, so nothing here closes the
        // activity.
        getBus().post(new PublishThemeActivity.BackEvent());
    }

}
