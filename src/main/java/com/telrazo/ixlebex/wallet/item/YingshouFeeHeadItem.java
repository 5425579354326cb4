/*
 * Shows a header with a yen-prefixed total, formatted by Wallet.format, and a date string copied
 * as given from YingshouFeeTotal.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.wallet.bean.Wallet;
import com.telrazo.ixlebex.wallet.bean.YingshouFeeTotal;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.yingshou_fee_head_item)
public class YingshouFeeHeadItem extends LinearLayout {

    public static YingshouFeeHeadItem builder(Context context){
        return YingshouFeeHeadItem_.build(context);
    }

    @ViewById(R.id.tv_money)
    TextView tvMoney;

    @ViewById(R.id.tv_time)
    TextView tvTime;

    public YingshouFeeHeadItem(Context context) {
        super(context);
    }

    /**
     * data must be non-null; tradeDate is shown as given, with no parsing or formatting.
     */
    public void update(YingshouFeeTotal data){
        tvMoney.setText("¥"+Wallet.format(data.tradeAmount));
        tvTime.setText(data.tradeDate);
    }

}
