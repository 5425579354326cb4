package com.telrazo.ixlebex.wallet.frg;

import com.telrazo.ixlebex.base.BaseFragment;

public class PaySuccessFrg extends BaseFragment {
    public static PaySuccessFrg build() {
        return new PaySuccessFrg_();
    }

    public void afterView() {

    }

    void seeOrder() {
        // 110 tells the caller to show the order, while 100 means payment finished.
        getActivity().setResult(110);
        getActivity().finish();
    }

    void finishPay() {
        getActivity().setResult(100);
        getActivity().finish();
    }
}
