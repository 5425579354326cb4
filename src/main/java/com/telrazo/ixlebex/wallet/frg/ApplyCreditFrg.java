/*
 * Shows the credit application screen, whose only action opens the phone dialer with a fixed
 * number when the phone text is tapped.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.content.Intent;
import android.net.Uri;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * 申请授信
 */
@EFragment(R.layout.frg_apply_credit)
public class ApplyCreditFrg extends BaseFragment {

    public static ApplyCreditFrg build() {
        return new ApplyCreditFrg_();
    }

    @AfterViews
    public void afterView() {

    }

    @Click(R.id.creditPhone_txt)
    void dial(){
        // ACTION_DIAL only fills in the dialer, so the user still places the call and no call
        // permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4000000000"));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
