package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;

public class IxleBexAgreementFrg extends BaseFragment{


    /**
     * Returns the IxleBexAgreementFrg_ subclass, not this class.
     */
    public static IxleBexAgreementFrg build() {
        return new IxleBexAgreementFrg_();
    }

    public void afterView() {}
}
