/*
 * Fills a time, description and amount row from one of three record types: WalletLog, Fuel or
 * CreditLog. WalletLog and CreditLog both format bizTime with TimeStamp and colour the amount by
 * isAdd(). The WalletLog path also tags the description with a coloured status prefix. The Fuel
 * path copies its strings through unchanged. None of the overloads resets what another overload
 * set, such as the amount's text colour.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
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

@EViewGroup(R.layout.fuel_detail_item)
public class FuelDetailItem extends LinearLayout {

    public FuelDetailItem(Context context) {
        super(context);
    }

    public static FuelDetailItem builder(Context context) {
        return FuelDetailItem_.build(context);
    }

    @ViewById(R.id.tv_time)
    TextView timeText;
    @ViewById(R.id.tv_type)
    TextView typeText;
    @ViewById(R.id.tv_jine)
    TextView jineText;

    /**
     * data must be non-null; the sign and colour come from isAdd(), green with "+" and grey with
     * "-".
     */
    public void update(WalletLog data) {
        timeText.setText(TimeStamp.newInstanceHaomiao(data.bizTime).toStringByChineseNoNian());
        if (data.isAdd()) {
            jineText.setTextColor(0xff11ab19);
            jineText.setText("+" + data.getMonyString());
        } else {
            jineText.setTextColor(0xff727272);
            jineText.setText("-" + data.getMonyString());
        }
        // States 0 and 3 share the pending tag, 1 shows the plain description and 2 the failure
        // tag; any other value leaves typeText from an earlier binding.
        switch (data.tradeState){
            case 0:
            case 3:
                SpannableString spannableString2 = new SpannableString("[处理中]" + data.typeDesc);
                // The range 0 to 5 covers exactly the five characters of "[处理中]", so only the tag
                // is orange and 15dip.
                spannableString2.setSpan(new ForegroundColorSpan(0xffff9900), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString2.setSpan(new AbsoluteSizeSpan(15, true), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeText.setText(spannableString2, TextView.BufferType.SPANNABLE);
                break;
            case 1:
                typeText.setText(data.typeDesc);
                break;
            case 2:
                SpannableString spannableString = new SpannableString("[失败]" + data.typeDesc);
                // "[失败]" is four characters, so the colour and size spans end at 4.
                spannableString.setSpan(new ForegroundColorSpan(0xfff35856), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new AbsoluteSizeSpan(15, true), 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                typeText.setText(spannableString, TextView.BufferType.SPANNABLE);
                break;
        }
    }

    /**
     * A null record leaves the row unchanged; empty fields are cleared so a reused row shows no
     * old text.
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
     * Unlike the WalletLog path, no sign is prefixed here; getMonyString() is shown as returned
     * and only the colour marks direction.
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
     * Runs once the views are bound and does nothing.
     */
    @AfterViews
    void afterView() {
    }
}
