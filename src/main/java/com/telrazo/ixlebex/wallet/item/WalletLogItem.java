/*
 * Fills a compact log row with time, description, amount and an optional status label from a
 * WalletLog, Fuel or CreditLog. Only the WalletLog path touches the status label, which is hidden
 * for state 1 and shown in colour for pending or failed states. The amount's text colour is never
 * set here, so it always comes from the layout.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.oil2wallet.bean.Fuel;
import com.telrazo.ixlebex.utl.TimeStamp;
import com.telrazo.ixlebex.wallet.bean.CreditLog;
import com.telrazo.ixlebex.wallet.bean.WalletLog;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.wallet_log_item)
public class WalletLogItem extends LinearLayout {

    @ViewById(R.id.tv_time)
    TextView timeText;
    @ViewById(R.id.tv_type)
    TextView typeText;
    @ViewById(R.id.tv_jine)
    TextView jineText;
    @ViewById(R.id.tv_state)
    TextView stateTv;


    public WalletLogItem(Context context) {
        super(context);
    }

    public static WalletLogItem builder(Context context) {
        return WalletLogItem_.build(context);
    }

    public void update(WalletLog data) {
        timeText.setText(TimeStamp.newInstanceHaomiao(data.bizTime).toStringByChineseNoNian());
        // Incoming amounts get no "+" prefix; only outgoing ones are marked with "-".
        if (data.isAdd()) {
            jineText.setText(data.getMonyString());
        } else {
            jineText.setText("-" + data.getMonyString());
        }
        if (!TextUtils.isEmpty(data.typeDesc)) {
            typeText.setText(data.typeDesc);
        } else {
            typeText.setText("");
        }
        // States 0 and 3 show an orange pending label, 1 hides it and 2 shows a red failure label.
        // Any other value leaves stateTv as an earlier binding left it. The six-digit colour
        // strings are parsed as fully opaque.
        switch (data.tradeState) {
            case 0:
            case 3:
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText("处理中");
                stateTv.setTextColor(Color.parseColor("#ff9900"));
                break;
            case 1:
                stateTv.setVisibility(View.GONE);
                break;
            case 2:
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText("失败");
                stateTv.setTextColor(Color.parseColor("#f35856"));
                break;


        }

    }

    /**
     * A null Fuel returns early; each empty field clears its view. The status label is not
     * changed.
     */
    public void update(Fuel data) {
        if (data == null) {
            return;
        }

        if (!TextUtils.isEmpty(data.tradetime)) {
            timeText.setText(data.tradetime);
        } else {
            timeText.setText("");
        }

        if (!TextUtils.isEmpty(data.tradename)) {
            typeText.setText(data.tradename);
        } else {
            typeText.setText("");
        }

        if (!TextUtils.isEmpty(data.tradeamt)) {
            jineText.setText(data.tradeamt);
        } else {
            jineText.setText("");
        }

    }

    /**
     * CreditLog amounts are shown without any sign, and the status label keeps its earlier state.
     */
    public void update(CreditLog data) {
        timeText.setText(TimeStamp.newInstanceHaomiao(data.bizTime).toStringByChineseNoNian());
        typeText.setText(data.transdesc);
        jineText.setText(data.getMonyString());

    }

    @AfterViews
    void afterView() {
    }

}
