package com.telrazo.ixlebex.wallet.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.dialog.LoanDialog;
import com.telrazo.ixlebex.wallet.bean.Loan;

public class PayHistoryDetailFrg extends BaseFragment {
    Loan loan;
    LoanDialog dialog;

    TextView timeText;

    TextView moneyText;

    TextView memoText;

    TextView orderNumberText;

    public static PayHistoryDetailFrg build() {
        return new PayHistoryDetailFrg_();
    }

    public void afterView() {
        // Null when the extra is absent; it is passed to setData as is.
        loan = getActivity().getIntent().getParcelableExtra("loan");
        setData(loan);
    }

    public void setData(Loan loan){
    }

    public void jieJu() {
        // The dialog is built once. Later calls reuse it with the loan set at creation.
        if (dialog == null) {
            dialog = new LoanDialog(getActivity());
            dialog.setLoan(loan);
            dialog.setPositiveBtn("关闭", new LoanDialog.OnBtnClickLisenner() {
                // The close button's handler does nothing extra.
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
