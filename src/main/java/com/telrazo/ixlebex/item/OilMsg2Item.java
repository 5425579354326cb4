/*
 * Fills a refund message row from an OilMsg: two formatted times, the refund amount in two places,
 * the title and an account type label chosen from a numeric code.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.OilMsg;
import com.telrazo.ixlebex.utl.TimeStamp;

public class OilMsg2Item extends LinearLayout {
    TextView refundaccounttypeText;
    TextView refundamtText;
    TextView timeText;
    TextView refundtimeText;
    TextView titleText;
    TextView actualpay1Text;

    public OilMsg2Item(Context context) {
        super(context);
    }

    public static OilMsg2Item builder(Context context) {
        return OilMsg2Item_.build(context);
    }

    void afterView() {
    }

    public void update(OilMsg oilMsg) {

        TimeStamp paytimeTS = TimeStamp.newInstanceHaomiao(oilMsg.paytime);
        timeText.setText(paytimeTS.toStringMD());

        TimeStamp refundtimeTS = TimeStamp.newInstanceHaomiao(oilMsg.refundtime);
        refundtimeText.setText(refundtimeTS.toStringByChineseIngnoreSecond());

        // "元" is appended only when missing, so "12.5" becomes "12.5元" while "12.5元" stays as is;
        // the same string fills both amount fields.
        String refundamt = oilMsg.refundamt;
        if (!refundamt.contains("元")) {
            refundamt += "元";
        }
        actualpay1Text.setText(refundamt);
        refundamtText.setText(refundamt);
        titleText.setText(oilMsg.title);

        String refundaccounttype = "";
        // Types 1 and 2 each have a label; any other value leaves the text empty.
        int refundaccounttype1 = oilMsg.refundaccounttype;
        if (refundaccounttype1 == 1) {
            refundaccounttype = "油卡账户";
        } else if (refundaccounttype1 == 2) {
            refundaccounttype = "钱包账户";
        }
        refundaccounttypeText.setText(refundaccounttype);

    }
}
