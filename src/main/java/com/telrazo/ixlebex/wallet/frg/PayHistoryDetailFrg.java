/*
 * Shows one loan: after the views are bound it reads the Loan parcelable from the host Activity's
 * Intent and passes it to setData. A click on jieJu opens a LoanDialog for that loan that has a
 * close button.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoanDialog;
import com.telrazo.ixlebex.wallet.bean.Loan;
import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_pay_history_detail)
public class PayHistoryDetailFrg extends BaseFragment {
    Loan loan;
    LoanDialog dialog;

    @ViewById
    TextView timeText;

    @ViewById
    TextView moneyText;

    @ViewById
    TextView memoText;

    @ViewById
    TextView orderNumberText;

    public static PayHistoryDetailFrg build() {
        return new PayHistoryDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        // getParcelableExtra returns null when the Intent has no loan extra, and that null then
        // goes to setData and later to the dialog.
        loan = getActivity().getIntent().getParcelableExtra("loan");
        setData(loan);
    }

    public void setData(Loan loan){
    }

    @Click
    public void jieJu() {
        // The dialog is built once with the loan current at that moment; later clicks show the
        // same instance again without calling setLoan.
        if (dialog == null) {
            dialog = new LoanDialog(getActivity());
            dialog.setLoan(loan);
            dialog.setPositiveBtn("关闭", new LoanDialog.OnBtnClickLisenner() {
                @Override
                public void OnBtnClick() {

                }
            });
            dialog.show();
        } else {
            dialog.show();
        }
    }
}
