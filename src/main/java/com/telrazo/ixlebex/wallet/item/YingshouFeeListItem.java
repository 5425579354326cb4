/*
 * Lists one fee entry with stock name, red price, description and time. There are no view
 * annotations here. Its four TextView fields are assigned by YingshouFeeListItem_ once the layout
 * is inflated, so they are null on an instance made with a plain constructor.
 */
package com.telrazo.ixlebex.wallet.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.wallet.bean.YingshouFee;

public class YingshouFeeListItem extends LinearLayout{

    TextView tvStockName;

    TextView tvPrice;

    TextView tvStockDesc;

    TextView tv_time;


    public YingshouFeeListItem(Context context) {
        super(context);
    }

    public static YingshouFeeListItem build(Context context){
        return YingshouFeeListItem_.build(context);
    }

    /**
     * Two-argument constructor used when the view is inflated from XML through the subclass.
     */
    public YingshouFeeListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(YingshouFee data) {
        // The price is red on every bind; realMoney is concatenated as-is after "¥", with no
        // formatting.
        tvPrice.setTextColor(getResources().getColor(R.color.redColor));
        tvPrice.setText("¥" + data.realMoney);
        tvStockName.setText(data.stockName);
        tvStockDesc.setText(data.getStockDesc());
        tv_time.setText(data.getItemTime());
    }

    /**
     * Called by the subclass right after the four fields are looked up.
     */
    public void afterView() {
    }
}
