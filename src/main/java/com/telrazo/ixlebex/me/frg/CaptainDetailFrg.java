/*
 * Fragment bound to the frg_captain_deteil layout with no behaviour; build returns the generated
 * subclass, and afterView is empty and unannotated.
 */
package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.EFragment;

@EFragment(R.layout.frg_captain_deteil)
public class CaptainDetailFrg extends BaseFragment{


    public static CaptainDetailFrg build() {
        return new CaptainDetailFrg_();
    }

    public void afterView() {

    }
}
