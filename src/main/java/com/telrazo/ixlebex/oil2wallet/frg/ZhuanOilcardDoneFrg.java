/*
 * A fragment whose done click opens MyOilCardActivity with CLEAR_TOP and SINGLE_TOP set, so an
 * existing instance has the activities above it removed and is reused rather than stacked again.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.content.Intent;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.oil2wallet.activity.MyOilCardActivity;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_zhuan_oilcard_done)
public class ZhuanOilcardDoneFrg extends BaseFragment {

    public static ZhuanOilcardDoneFrg build() {
        return new ZhuanOilcardDoneFrg_();
    }

    @AfterViews
    public void afterView() {

    }

    @Click
    void done() {
        Intent intent = new Intent(MyOilCardActivity.intentBuilder(getActivity()));
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP);// 清空以上的activity
        intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP);// 已在栈顶时不再新建activity
        startActivity(intent);
    }

}
