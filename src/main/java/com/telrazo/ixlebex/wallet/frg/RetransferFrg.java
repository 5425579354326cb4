/*
 * Fragment for the frg_retransfer layout whose four TextViews are bound by id from their field
 * names; build returns the RetransferFrg_ subclass that performs that binding, and afterView
 * currently does nothing.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_retransfer)
public class RetransferFrg extends BaseFragment {

    @ViewById
    TextView nameTv, idCardTv, accountCardTv, orderTv;

    public static RetransferFrg build() {
        return new RetransferFrg_();
    }

    @AfterViews
    public void afterView() {

    }




}
