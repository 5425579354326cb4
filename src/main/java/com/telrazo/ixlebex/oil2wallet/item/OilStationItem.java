/*
 * Shows one nearby fuel station row. update takes an OilStation, keeps its Store in store, and
 * fills in the name, address, phone, market and discounted prices, fuel type and distance. It
 * restyles the last character of the discounted price and hides the price rows when there is none.
 * The view fields are filled by OilStationItem_ when builder creates the item. The phone icon's
 * click dials the phone number of the store from the latest update.
 */
package com.telrazo.ixlebex.oil2wallet.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.oil2wallet.bean.OilStation;
import com.telrazo.ixlebex.utl.DimenTool;

import java.text.DecimalFormat;

/**
 * 附近加油站条目
 */
public class OilStationItem extends LinearLayout{
    /**
     * Read by the dial listener at click time, so it dials the phone of the most recently bound
     * store.
     */
    OilStation.Store store;//门店对象

    public OilStationItem(Context context) {
        super(context);
    }

    public static OilStationItem builder(Context context){
        return OilStationItem_.build(context);
    }

    /**
     * Called by OilStationItem_ once the views are bound; it does nothing.
     */
    void afterView() {}

    TextView outletsNameText;//加油站名称
    TextView addressText;//加油站地址
    TextView phoneText;//加油站电话
    TextView distanceText;//加油站距离
    View phoneImg;//打电话图标

    TextView marketPriceText;//原价油价

    TextView discountedPriceText;//优惠油价

    TextView oilTypeText;//油品类型
    LinearLayout priceLayout;//原价
    TextView lineText;//中间线约束
    TextView outletsStateText;//门店状态

    public void update(OilStation result, int oilStationType) {
        if (null == result) {
            return;
        }
        // A null store throws NullPointerException at the status check just below.
        store = result.getStore();

        //加油站状态
        if (store.status == 0){
            outletsStateText.setVisibility(VISIBLE);
        } else {
            outletsStateText.setVisibility(GONE);
        }
        //加油站名称
        if (!TextUtils.isEmpty(store.storeName)){
            outletsNameText.setText(store.storeName);
        } else {
            outletsNameText.setText("");
        }
        //加油站地址
        if (!TextUtils.isEmpty(store.storeAddress)){
            addressText.setText(store.storeAddress);
        } else {
            addressText.setText("");
        }
        //加油站电话
        if (!TextUtils.isEmpty(store.linkerPhone)){
            phoneText.setText(store.linkerPhone);
        } else {
            phoneText.setText("");
        }
        //加油站原价油价
        if (!TextUtils.isEmpty(result.getDerv_0_marketPrice())){
            marketPriceText.setText("（市场价："+result.getDerv_0_marketPrice()+"元/升）");
        } else {
            marketPriceText.setText("");
        }

        //加油站优惠油价
        if (!TextUtils.isEmpty(result.getDerv_0_onSalePrice())){
            discountedPriceText.setText(result.getDerv_0_onSalePrice()+"元/升起");
        } else {
            discountedPriceText.setText("");
        }
        //中间划线
        marketPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中间横线

        //修改优惠油价末尾文字大小和颜色
        String price = discountedPriceText.getText().toString().trim();
        if (!TextUtils.isEmpty(price) && price.length() > 0){
            priceLayout.setVisibility(VISIBLE);
            lineText.setVisibility(VISIBLE);
            SpannableString ss = new SpannableString(price);
            // Each span covers only the last character. With "6.50元/升起", the 12dp size and the
            // secondary colour apply to the final 起, and the rest keeps the TextView's own style.
            ss.setSpan(new AbsoluteSizeSpan(DimenTool.dip2px(getContext(), 12)), price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置文字大小
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.secondary_txt_color)), price.length() - 1, price.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);//设置文字颜色
            // The text is cleared and then appended so the SpannableString is added with its
            // spans.
            discountedPriceText.setText("");
            discountedPriceText.append(ss);
        } else {
            priceLayout.setVisibility(GONE);
            lineText.setVisibility(GONE);
        }

        //油品类型 0#和lng
        if (oilStationType == 1){
            oilTypeText.setText("0#");
        } else if (oilStationType == 2) {
            oilTypeText.setText("LNG");
        }

        //加油站距离（格式化） km
        DecimalFormat decimalFormat = new DecimalFormat("###,###,##0.00");
        distanceText.setText(decimalFormat.format(result.distance*0.001)+"km");

        // Each update replaces the previous listener with a new one.
        phoneImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + store.linkerPhone));
                // Needed so the dialer can start even when the view's context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            }
        });
    }

}
