/*
 * Shows one loading or unloading point of an order: place name, address, contact name, a dial
 * button and a link to the pound image. The four-argument updateItem chooses the icon, divider,
 * padding and pound image URL from isSrc, and stores the order and flag that lookImage later
 * passes on. call dials the phone stored by updateItem. afterView shows relationLayout only when
 * the saved isCertify preference is true.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.dd.bean.DDZoneBean;
import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.bean.AssureOrder;
import com.telrazo.ixlebex.bean.GoodsInfo;
import com.telrazo.ixlebex.order.activity.LookPoundImageAct;
import com.telrazo.ixlebex.utl.DimenTool;

/**
 * 装货地/卸货地信息
 */
public class AddressDetailItem extends LinearLayout {

    TextView addressTV, nameTV, memoTv, nameText, lineTv, lookImageTv;

    ImageView ivIcon;

    LinearLayout relationLayout;

    AssureOrder assureOrder;
    boolean isSrc;

    ImageView callImage;


    public static AddressDetailItem build(Context context) {
        return AddressDetailItem_.build(context);
    }

    public AddressDetailItem(Context context) {
        super(context);
    }

    public AddressDetailItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Calls updateItem(ddZoneBean) first, so the call-button rule at the end can still hide a
     * button that step showed. goodsInfo and ddZoneBean must be non-null.
     */
    public void updateItem(DDZoneBean ddZoneBean, boolean isSrc, AssureOrder assureOrder, GoodsInfo goodsInfo) {
        this.assureOrder = assureOrder;
        this.isSrc = isSrc;
        ivIcon.setImageResource(isSrc ? R.drawable.ico_hy_zhuang : R.drawable.ico_hy_xie);
        updateItem(ddZoneBean);
        if (isSrc) {
            lineTv.setVisibility(VISIBLE);
            addressTV.setPadding(0, 0, 0, DimenTool.dip2px(getContext(), 35.0F));
            // With a null order, poundUrl keeps the value from the previous bind.
            if (assureOrder != null) poundUrl = assureOrder.loadPoundUrl;
        } else {
            lineTv.setVisibility(GONE);
            addressTV.setPadding(0, 0, 0, DimenTool.dip2px(getContext(), 10.0F));
            if (assureOrder != null) poundUrl = assureOrder.unloadPoundUrl;
        }
        if (TextUtils.isEmpty(poundUrl)) lookImageTv.setVisibility(View.GONE);
        else lookImageTv.setVisibility(VISIBLE);
        if (goodsInfo.isSecret || ddZoneBean.hiddenTel) callImage.setVisibility(View.GONE);
    }

    public void updateItem(DDZoneBean ddZoneBean) {
        nameTV.setText(ddZoneBean.zoneName);
        addressTV.setText("地址：" + ddZoneBean.address);
        nameText.setText("联系人：" + ddZoneBean.contastName);
        phone = ddZoneBean.contastTel;
        if (TextUtils.isEmpty(phone)) callImage.setVisibility(View.GONE);
        else callImage.setVisibility(VISIBLE);
        setOnClickListener(v -> {
        });
    }

    /**
     * phone is set by updateItem(ddZoneBean) and poundUrl by the four-argument updateItem; call
     * and lookImage read them later.
     */
    String phone, poundUrl;

    /**
     * ACTION_DIAL only opens the dialer with the number filled in. NEW_TASK lets a non-Activity
     * context start it, and a failure such as a missing dialer app is caught and printed.
     */
    public void call() {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the isCertify flag from the preferences file of the same name. It defaults to false,
     * so the block stays hidden until the flag is stored as true.
     */
    void afterView() {
        SharedPreferences preferences = this.getContext().getSharedPreferences("isCertify", Context.MODE_PRIVATE);
        boolean certified = preferences.getBoolean("isCertify", false);
        if (certified) {
            relationLayout.setVisibility(VISIBLE);
        } else {
            relationLayout.setVisibility(View.GONE);
        }
    }

    public void lookImage() {
        if (assureOrder == null) return;
        Intent intent = new Intent(getContext(), LookPoundImageAct.class);
        intent.putExtra("orderNumber", assureOrder.orderNumber);
        intent.putExtra("isLoad", isSrc);
        intent.putExtra("imageUrl", poundUrl);
        // Upload is allowed while ordersimplestate is at most 8: 8 gives true, 9 gives false.
        intent.putExtra("uploadAble", assureOrder.ordersimplestate <= 8);
        getContext().startActivity(intent);
    }
}
