/*
 * Shows the outcome of an oil card payment: afterView copies the "jine" and "oilStation" string
 * extras from the host activity's intent into two text views.
 */
package com.telrazo.ixlebex.oil2wallet.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_oilcard_pay_done)
public class OilcardPayDoneFrg extends BaseFragment {

    @ViewById
    TextView tvStation;
    @ViewById
    TextView tvJine;

    public static OilcardPayDoneFrg build() {
        return new OilcardPayDoneFrg_();
    }

    @AfterViews
    public void afterView() {

        String jine = getActivity().getIntent().getStringExtra("jine");
        String oilStation = getActivity().getIntent().getStringExtra("oilStation");
        tvStation.setText(oilStation);
        tvJine.setText(jine);
    }


    @Click
    void done() {
        // Finishes the whole host activity, not just this fragment.
        getActivity().finish();
    }

}
