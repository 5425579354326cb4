/*
 * Shows the certification-submitted screen with a "提交成功" title and PersonalCertifyFinishFrg as its
 * content. Pressing back opens MainActivity and finishes this screen instead of returning to the
 * previous one.
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.main.activity.MainActivity;
import com.telrazo.ixlebex.me.frg.PersonalCertifyFinishFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

/** 认证完成 */
@EActivity(R.layout.act_common_with_title)
public class PersonalCertifyFinishActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new PersonalCertifyFinishActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // 加载title和内容
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.title, TitleFragment.build("提交成功", true));
        // The container id is taken from com.ralmetra.R. It must resolve to the content container in
        // act_common_with_title.
        ft.replace(com.ralmetra.R.id.content, PersonalCertifyFinishFrg.build());
        ft.commit();
    }

    /**
     * Back launches MainActivity and then finishes, rather than doing the default back navigation.
     */
    @Override
    public void onBackPressed() {
        startActivity(MainActivity.intentBuilder(getActivity()));
        getActivity().finish();
    }
}
