/*
 * A view listing payment options. Each tap posts a PayTypeEvent on the shared bus whose type
 * encodes the choice: sjbPay posts 2, zfbPay 3, wxPay 4 and close 0. setData chooses which of the
 * two wallet-style rows is visible and fills in the balance text. Obtain instances through build,
 * so the views are bound before setData is called.
 */
package com.telrazo.ixlebex.pop;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.BusProvider;
import com.telrazo.ixlebex.wallet.bean.Wallet;

public class SelectPayTypePop extends LinearLayout {
    LinearLayout ixlebexPayLayout;
    LinearLayout wxPayLayout;
    LinearLayout zfbPayLayout;
    RelativeLayout sjbPayLayout;
    TextView lineText;
    TextView walletMoneyText;

    public SelectPayTypePop(Context context) {
        super(context);
    }

    /**
     * Returns the subclass instance with its layout inflated and its views bound. With the plain
     * constructor the fields stay null and setData would fail.
     */
    public static SelectPayTypePop build(Context context) {
        return SelectPayTypePop_.build(context);
    }

    public void setData(int type, long walletMoney) {
        // Type 2 shows the ixlebex option with the wallet balance. Any other type shows the sjb
        // layout and its divider and leaves walletMoneyText unchanged.
        if (type == 2) {
            ixlebexPayLayout.setVisibility(VISIBLE);
            sjbPayLayout.setVisibility(GONE);
            lineText.setVisibility(GONE);
            // The balance formatted by Wallet.format is placed inside a fixed label text.
            walletMoneyText.setText("（可用余额" + Wallet.format(walletMoney) + "元）");
        } else {
            ixlebexPayLayout.setVisibility(GONE);
            sjbPayLayout.setVisibility(VISIBLE);
            lineText.setVisibility(VISIBLE);
        }
    }

    public void sjbPay() {
        BusProvider.getInstance().post(new PayTypeEvent(2));
    }

    public void wxPay() {
        BusProvider.getInstance().post(new PayTypeEvent(4));
    }

    public void zfbPay() {
        BusProvider.getInstance().post(new PayTypeEvent(3));
    }

    public void close() {
        BusProvider.getInstance().post(new PayTypeEvent(0));
    }

    /**
     * A non-static inner class, so each event holds a reference to the pop that created it.
     */
    public class PayTypeEvent {
        public int type;

        public PayTypeEvent(int type) {
            this.type = type;
        }
    }

}
