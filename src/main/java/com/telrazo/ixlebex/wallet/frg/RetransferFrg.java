package com.telrazo.ixlebex.wallet.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;

public class RetransferFrg extends BaseFragment {

    TextView nameTv, idCardTv, accountCardTv, orderTv;

    /**
     * Returns a RetransferFrg_ instance rather than a plain RetransferFrg.
     */
    public static RetransferFrg build() {
        return new RetransferFrg_();
    }

    public void afterView() {

    }




}
