/*
 * Offers a search action that opens OutletsActivity; build hands back the AddEtcFrg_ subclass,
 * which inflates the layout and wires the button to search.
 */
package com.telrazo.ixlebex.me.frg;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.main.activity.OutletsActivity;

public class AddEtcFrg extends BaseFragment {
    public static AddEtcFrg build(){
        return new AddEtcFrg_();
    }
    public void search(){
        startActivity(OutletsActivity.intentBuilder(getActivity()));
    }
}
