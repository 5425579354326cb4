/*
 * Hosts the car-friend post editor and guards leaving it. afterView keeps a reference to the
 * editor fragment so the back handler can later tell it to remove its locally stored images.
 * Pressing back never closes the screen directly; it first asks the user to confirm abandoning the
 * post.
 */
package com.telrazo.ixlebex.main.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.community.PublishCarFriendSaidFrg;
import com.telrazo.ixlebex.dialog.TwoBtnDialog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/**
 * 发帖界面
 */
@EActivity(R.layout.activity_base)
public class PublishCarFriendSaidActivity extends BaseActivity{

    PublishCarFriendSaidFrg frg;


    public static Intent intentBuilder(Context context) {
        return new PublishCarFriendSaidActivity_.IntentBuilder_(context).get();
    }


    @AfterViews
    public void afterView(){
        frg = PublishCarFriendSaidFrg.build();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build("发帖",true,new TitleFragment.TitleButton("发布")));
        transaction.replace(R.id.content, frg);
        transaction.commit();

        setStatusBar();
    }

    /**
     * super.onBackPressed is not called, so the activity closes only through the give-up button.
     * That button first deletes the fragment's local images and then finishes.
     */
    @Override
    public void onBackPressed() {
        TwoBtnDialog twoBtnDialog = new TwoBtnDialog(getActivity());
        twoBtnDialog.setMessage("放弃发帖");
        // The cancel listener is empty, which leaves the user on the editor.
        twoBtnDialog.setPositiveBtn("取消", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {

            }
        });
        twoBtnDialog.setNegativeBtn("放弃", new TwoBtnDialog.OnBtnClickLisenner() {
            @Override
            public void OnBtnClick(DialogInterface dialogInterface) {
                frg.deleteLocalImage();
                getActivity().finish();
            }
        });
        twoBtnDialog.show();
    }
}
