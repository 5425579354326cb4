/*
 * Fills an inflated row with the fields of one OilMsg. builder returns a view whose TextViews are
 * already bound, so update can be called on it at once.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.OilMsg;
import com.telrazo.ixlebex.utl.TimeStamp;

public class OilMsgItem extends LinearLayout {

    public OilMsgItem(Context context) {
        super(context);
    }

    public static OilMsgItem builder(Context context){
        return OilMsgItem_.build(context);
    }

    TextView timeText;

    TextView paytimeText;

    TextView titleText;

    TextView actualpay1Text;

    TextView actualpayText;

    TextView marketmoneyText;

    TextView numberText;

    TextView addressText;

    /**
     * Empty hook that runs once, after all eight TextViews have been bound.
     */
    void afterView() {

    }

    public void update(OilMsg oilMsg){
        // The same paytime is formatted twice through TimeStamp, once for timeText and once in
        // another format for paytimeText.
        timeText.setText(TimeStamp.newInstanceHaomiao(oilMsg.paytime).toStringMD());

        paytimeText.setText(TimeStamp.newInstanceHaomiao(oilMsg.paytime).toStringByChineseIngnoreSecond());
        String actualpay = oilMsg.actualpay;
        // Appends 元 only when it is absent, so "12.5" becomes "12.5元" and "12.5元" is left as it
        // is.
        if(!actualpay.contains("元")){
            actualpay += "元";
        }

        String marketmoney = oilMsg.marketmoney;
        if(!marketmoney.contains("元")){
            marketmoney += "元";
        }

        actualpay1Text.setText(actualpay);
        // Both actualpay views show the same suffixed amount.
        actualpayText.setText(actualpay);

        titleText.setText(oilMsg.title);
        marketmoneyText.setText(marketmoney);
        numberText.setText(oilMsg.number);
        addressText.setText(oilMsg.address);


    }


}
