/*
 * Declares an AndroidAnnotations fragment bound to the frg_ixlebex_agreement layout, with an empty
 * afterView hook; build() returns the generated IxleBexAgreementFrg_ subclass.
 */
package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.EFragment;
import com.telrazo.ixlebex.R;
import org.androidannotations.annotations.AfterViews;

@EFragment(R.layout.frg_ixlebex_agreement)
public class IxleBexAgreementFrg extends BaseFragment{


    /**
     * Returns the IxleBexAgreementFrg_ subclass, not this class.
     */
    public static IxleBexAgreementFrg build() {
        return new IxleBexAgreementFrg_();
    }

    @AfterViews
    public void afterView() {}
}
