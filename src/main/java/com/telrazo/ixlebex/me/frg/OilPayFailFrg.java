package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;

/**
 * Page shown by OilPayFailActivity when a fuel payment failed; its button leaves the way the
 * activity's back does (result 111).
 */
@EFragment(R.layout.frg_oil_pay_fail)
public class OilPayFailFrg extends BaseFragment {

    public static OilPayFailFrg build() {
        return new OilPayFailFrg_();
    }

    @Click
    void backTv() {
        getActivity().onBackPressed();
    }
}
