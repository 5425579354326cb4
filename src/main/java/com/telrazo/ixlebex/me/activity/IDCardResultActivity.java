/*
 * Shows scan recognition results in IDCardResultFrg under a TitleFragment bar. The title depends
 * on the boolean "idcard" extra: true selects "身份证信息识别", and false or absent selects "驾驶证识别".
 */
package com.telrazo.ixlebex.me.activity;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseActivity;
import com.telrazo.ixlebex.base.frg.TitleFragment;
import com.telrazo.ixlebex.me.frg.IDCardResultFrg;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;

@EActivity(R.layout.activity_base)
public class IDCardResultActivity extends BaseActivity {

    public static Intent intentBuilder(Context context) {
        return new IDCardResultActivity_.IntentBuilder_(context).get();
    }

    @AfterViews
    public void afterView() {
        // getBooleanExtra falls back to false, so an intent without the extra gets the driving
        // licence title.
        boolean idcardRes = getActivity().getIntent().getBooleanExtra("idcard", false);
        String title = idcardRes ? "身份证信息识别" : "驾驶证识别";
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.title, TitleFragment.build(title, true));
        // The content fragment is the same in both cases; only the title changes.
        transaction.replace(com.ralmetra.R.id.content, IDCardResultFrg.build());
        transaction.commit();
    }
}
