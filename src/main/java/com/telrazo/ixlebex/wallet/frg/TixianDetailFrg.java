/*
 * Shows one withdrawal record taken from the host activity's intent. afterView runs three steps in
 * order: initView reads the Withdraw parcel, initData fills the status, amount, destination card
 * and creation time, and initlisteners adds nothing. The record's statesjb value chooses the label
 * and content of the second row and the status text color.
 */
package com.telrazo.ixlebex.wallet.frg;

import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.base.BaseFragment;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.ixlebex.wallet.bean.Withdraw;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.frg_tixian_detail)
public class TixianDetailFrg extends BaseFragment {

    @ViewById(R.id.tv_state)
    TextView tvState;

    @ViewById(R.id.tv_tixian_money)
    TextView tvTixianMoney;

    @ViewById(R.id.tv_tixian_to)
    TextView tvTixianTo;

    @ViewById(R.id.tv_tixian_time)
    TextView tvTixianTime;

    @ViewById(R.id.tv_title1)
    TextView tvTitle1;
    @ViewById(R.id.tv_content1)
    TextView tvContent;

    /**
     * 交易记录对象
     */
    private Withdraw withdraw;

    public static TixianDetailFrg build() {
        // Returns the AndroidAnnotations-generated subclass, which binds the views and calls
        // afterView; a plain TixianDetailFrg would leave the fields unbound.
        return new TixianDetailFrg_();
    }

    @AfterViews
    public void afterView() {
        initView();
        initData();
        initlisteners();
    }

    private void initView() {
        // The extra stays on the activity intent, so a screen built anew on it shows the record
        // again.
        withdraw = getBaseActivity().getIntent().getParcelableExtra("withdraw");
    }

    private void initData() {
        // Without the extra, every view keeps its layout text.
        if (withdraw == null)
            return;

        tvState.setText(withdraw.statesjbdesc);

        // States 0 and 1 show the expected arrival time from updatedate, 2 shows memo as the
        // failure reason, and 3 shows the actual arrival time; any other value leaves the row and
        // the status color as laid out.
        switch (withdraw.statesjb) {
            case 0:
            case 1:
                tvTitle1.setText("预计到账时间");
                tvContent.setText(TimeStamp.newInstanceHaomiao(withdraw.updatedate).toStringIgnoreSecond());
                tvState.setTextColor(0xFF727272);
                break;
            case 2:
                tvTitle1.setText("失败原因");
                tvContent.setText(withdraw.memo);
                tvState.setTextColor(0xFF727272);
                break;
            case 3:
                tvTitle1.setText("到账时间");
                tvContent.setText(TimeStamp.newInstanceHaomiao(withdraw.updatedate).toStringIgnoreSecond());
                tvState.setTextColor(0xFFA3A3A3);
                break;
        }

        tvTixianMoney.setText("￥" + Wallet.format1(withdraw.money));
        // Bank name plus the card number's last four characters, e.g. a number ending in 6789
        // gives "Name(6789)". This needs bankcard to be present and its number to be at least four
        // characters long.
        tvTixianTo.setText(withdraw.bankcard.bankName + "("
                + withdraw.bankcard.bankcardNum.substring(withdraw.bankcard.bankcardNum.length() - 4) + ")");
        tvTixianTime.setText(TimeStamp.newInstanceHaomiao(withdraw.createdate).toStringIgnoreSecond());
    }

    private void initlisteners() {
    }
}
