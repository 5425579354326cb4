/*
 * Shows one store goods entry: its name, price, a struck-through market price with its unit, and a
 * discount row that is shown only for a positive favoprice. Views are bound by
 * StoreGoodsPriceItem_ before update can be used.
 */
package com.telrazo.ixlebex.item;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.StoreInfo;

public class StoreGoodsPriceItem extends FrameLayout {

    TextView tvName;
    TextView tvPrice;
    TextView tvMarketPrice;
    TextView tvDiscount;
    LinearLayout llSheng;
    TextView tvUnit1;
    TextView tvUnit2;

    public static StoreGoodsPriceItem builder(Context context) {
        return StoreGoodsPriceItem_.build(context);
    }

    public StoreGoodsPriceItem(Context context) {
        super(context);
    }

    public StoreGoodsPriceItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void afterViews() {

    }

    /**
     * favoprice must be a numeric string, because Double.parseDouble throws on null or text and
     * nothing here catches it; values below 1e-11, including "0" and any negative value, hide the
     * discount row, while "0.5" shows it.
     */
    @SuppressLint("SetTextI18n")
    public void update(StoreInfo.StoreGoods storeGooosBean) {
        tvUnit1.setText(storeGooosBean.gasunit);
        tvUnit2.setText(storeGooosBean.gasunit);


        tvName.setText(storeGooosBean.goodsname);
        tvPrice.setText(storeGooosBean.sjbprice + " ");
        tvMarketPrice.setText("市场价：" + storeGooosBean.marketprice + storeGooosBean.gasunit);
        if(Double.parseDouble(storeGooosBean.favoprice)<0.00000000001){
            llSheng.setVisibility(View.GONE);
        }else {
            llSheng.setVisibility(View.VISIBLE);
            tvDiscount.setText(storeGooosBean.favoprice);
        }
        // OR-ing the flag keeps the other paint flags, and repeating it on a reused row leaves the
        // strike-through set exactly once.
        tvMarketPrice.getPaint().setFlags(tvMarketPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
    }

}
