/*
 * Binds one ETC account record into a row showing plate number, transaction time, an income amount
 * with a plus sign and, for etcType 1, a type label. Views are bound by the subclass that build()
 * returns.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.wallet.bean.EtcDetail;
import com.telrazo.ixlebex.wallet.bean.Wallet;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.etc_account_item)
public class EtcAccountItem extends LinearLayout {

    public EtcAccountItem(Context context) {
        super(context);
    }

    public static EtcAccountItem build(Context context) {
        return EtcAccountItem_.build(context);
    }

    @ViewById(R.id.rl_car_num)
    TextView carNumText;
    @ViewById(R.id.tv_time)
    TextView timeText;
    @ViewById(R.id.tv_income)
    TextView incomeText;
    @ViewById(R.id.tv_etc_type)
    TextView etcTypeText;

    /**
     * data must be non-null because its fields are read straight away.
     */
    public void update(EtcDetail data){
        // Any etcType other than 1 leaves the label as the layout or an earlier binding set it.
        if (data.etcType == 1) {
            etcTypeText.setText("运单充值");
        }

        if(!TextUtils.isEmpty(data.plateNum)){
            carNumText.setText(data.plateNum);
            // A plate containing "临" gets its own background drawable; an empty plate clears the
            // text but keeps the previous background.
            if (data.plateNum.contains("临")) {
                carNumText.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumText.setBackgroundResource(R.drawable.car_number_bg);
            }
        }else{
            carNumText.setText("");
        }

        if(!TextUtils.isEmpty(data.transTime)){
            timeText.setText(data.transTime);
        }else{
            timeText.setText("");
        }

        incomeText.setText("+" + Wallet.format(data.transAmount));
    }

}
