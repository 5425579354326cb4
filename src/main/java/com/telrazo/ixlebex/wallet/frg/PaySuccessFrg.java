/*
 * Ends the payment flow by finishing the host Activity with one of two result codes: 110 from
 * seeOrder and 100 from finishPay, so the caller can tell which button was used.
 */
package com.telrazo.ixlebex.wallet.frg;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_pay_success)
public class PaySuccessFrg extends BaseFragment {
    public static PaySuccessFrg build() {
        return new PaySuccessFrg_();
    }

    @AfterViews
    public void afterView() {

    }

    @Click
    void seeOrder() {
        getActivity().setResult(110);
        getActivity().finish();
    }

    @Click
    void finishPay() {
        getActivity().setResult(100);
        getActivity().finish();
    }
}
