/*
 * Fills a completion screen from extras on the host activity's intent once the views are bound:
 * the card number, bank name and amount go into the card and amount texts, and hintTv shows only
 * when the toastWeakPwd flag is true.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.view.View;
import android.widget.TextView;

import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.ixlebex.R;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_tixian_complete)
public class TiXianCompleteFrg extends BaseFragment {


    @ViewById
    TextView tvCard, tvWithDraw, hintTv;
    @AfterViews
    public void afterView() {

        // Defaults to false when the extra is missing, which hides hintTv.
        toastWeakPwd = getBaseActivity().getIntent().getBooleanExtra("toastWeakPwd", false);
        initView();

        if (toastWeakPwd) {
            hintTv.setVisibility(View.VISIBLE);
        } else {
            hintTv.setVisibility(View.GONE);
        }


    }
    boolean toastWeakPwd;

    private void initView() {
        String cardNum = getBaseActivity().getIntent().getStringExtra("cardNum");
        String bankName = getBaseActivity().getIntent().getStringExtra("bankName");
        String money = getBaseActivity().getIntent().getStringExtra("money");
        // Card text is the bank name followed by the last four characters in brackets, so a
        // cardNum ending in 5678 gives Bank(5678); a missing cardNum leaves tvCard unchanged.
        if (cardNum != null) {

            // Show only the last four digits of the card number
            tvCard.setText(bankName + "(" + cardNum.substring(cardNum.length() - 4) + ")");
        }

        if (money != null) {
            // A non-numeric money value is logged and tvWithDraw keeps its layout text.
            try {
                tvWithDraw.setText("￥" + Wallet.format1(Long.parseLong(money)));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }


    public static TiXianCompleteFrg build() {
        return new TiXianCompleteFrg_();
    }
}
