/*
 * Fills a transaction row with a time, description, amount and status label, built from a
 * WalletLog, a Fuel or a CreditLog. The WalletLog path also takes an isFooter flag that hides the
 * divider line, and colours both the amount and the status label. The Fuel and CreditLog paths
 * touch neither the divider nor the status label. Those keep whatever an earlier binding set,
 * which matters when rows are reused.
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

@EViewGroup(R.layout.wallet_consume_item)
public class WalletConsumeItem extends LinearLayout {
    @ViewById(R.id.tv_time)
    TextView timeText;
    @ViewById(R.id.view_line)
    View viewLine;
    @ViewById(R.id.tv_type)
    TextView typeText;
    @ViewById(R.id.tv_jine)
    TextView jineText;
    @ViewById(R.id.tv_status)
    TextView stateText;

    public WalletConsumeItem(Context context) {
        super(context);
    }

    public static WalletConsumeItem builder(Context context) {
        return WalletConsumeItem_.build(context);
    }

    /**
     * isFooter true hides viewLine, so the last row in a list draws no divider below it.
     */
    public void update(WalletLog data, boolean isFooter) {
        timeText.setText(TimeStamp.newInstanceHaomiao(data.bizTime).toStringByChineseNoNian());
        if (isFooter) {
            viewLine.setVisibility(View.GONE);
        } else {
            viewLine.setVisibility(View.VISIBLE);
        }
        // The amount colour depends only on status: 0 is orange, and everything else, including
        // pending state 3, is dark grey. For example tradeState 3 with isAdd() true shows a dark
        // "+" amount beside a "处理中" label. isAdd() picks only the sign.
        int status = data.tradeState;
        if (data.isAdd()) {
            if (status == 0) {
                jineText.setTextColor(0xffff9900);
            } else {
                jineText.setTextColor(0xff333333);
            }
            jineText.setText("+" + data.getMonyString());
        } else {
            if (status == 0) {
                jineText.setTextColor(0xffff9900);
            } else {
                jineText.setTextColor(0xff333333);
            }
            jineText.setText("-" + data.getMonyString());
        }

        // State 1 reads "交易成功", 2 failed, 0 and 3 pending, 4 frozen. Other values leave
        // stateText's visibility and text from an earlier binding.
        switch (data.tradeState){
            // typeText is set only inside the cases, so an unlisted state also leaves the
            // description from an earlier binding.
            case 1:
                typeText.setText(data.typeDesc);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("交易成功");
                stateText.setTextColor(Color.parseColor("#FF93A4B5"));
                break;
            case 2:
                typeText.setText(data.typeDesc);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("交易失败");
                stateText.setTextColor(Color.parseColor("#FFF35856"));
                break;
            case 0:
            case 3:
                typeText.setText(data.typeDesc);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("处理中");
                stateText.setTextColor(Color.parseColor("#FF2E8EFF"));
                break;
            case 4:
                typeText.setText(data.typeDesc);
                stateText.setVisibility(View.VISIBLE);
                stateText.setText("冻结");
                stateText.setTextColor(Color.parseColor("#FF01D28E"));
                break;
        }
    }

    /**
     * A null record returns early; empty strings clear their view. Amount colour, divider and
     * status label are left as they were.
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
     * No sign prefix is added; the colour is green for additions and grey otherwise, with the
     * status label left untouched.
     */
    public void update(CreditLog data) {
        timeText.setText(TimeStamp.newInstanceHaomiao(data.bizTime).toStringByChineseNoNian());
        typeText.setText(data.transdesc);
        jineText.setText(data.getMonyString());
        if (data.isAdd()) {
            jineText.setTextColor(0xff11ab19);
        } else {
            jineText.setTextColor(0xff727272);
        }
    }



    /**
     * Does nothing beyond running once the views are bound.
     */
    @AfterViews
    void afterView() {
    }


}
