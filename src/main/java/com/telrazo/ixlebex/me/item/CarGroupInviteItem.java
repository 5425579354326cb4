/*
 * Shows one captain invite row: setData switches the status label, bottom bar and second divider
 * by join state, and shows plate, name and phone only when each is present. The view fields are
 * filled by CarGroupInviteItem_ when build inflates the layout, so they are null on an instance
 * made with the plain constructor.
 */
package com.telrazo.ixlebex.me.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.R;
import com.telrazo.ixlebex.me.bean.CaptainBean;
import com.telrazo.ixlebex.me.bean.DriverBean;

public class CarGroupInviteItem extends LinearLayout {

    LinearLayout bottomLv;
    TextView statusTv;
    TextView carNumberTv;
    TextView nameTv;
    TextView phoneTv;
    View lineView2;
    View coverView;

    public CarGroupInviteItem(Context context) {
        super(context);
    }

    public static CarGroupInviteItem build(Context context) {
        return CarGroupInviteItem_.build(context);
    }

    public void afterView(){

    }

    /**
     * Takes a View visibility constant such as VISIBLE or GONE and applies it to the cover view.
     */
    public void setCoverVisible(int visible){
        coverView.setVisibility(visible);
    }

    public void setData(CaptainBean data, int position){

        // Null data leaves the row showing whatever was bound before.
        if (data == null){
            return;
        }

        // Joined rows show the status label and second divider and hide the bottom bar; every
        // other state does the reverse.
        if (data.getState() == DriverBean.HAS_JOINED) {
            statusTv.setVisibility(VISIBLE);
            bottomLv.setVisibility(GONE);
            lineView2.setVisibility(VISIBLE);
        } else {
            statusTv.setVisibility(GONE);
            bottomLv.setVisibility(VISIBLE);
            lineView2.setVisibility(GONE);
        }

        if (TextUtils.isEmpty(data.getPlateNumber())) {
            carNumberTv.setVisibility(GONE);
        } else {
            carNumberTv.setVisibility(VISIBLE);
            carNumberTv.setText(data.getPlateNumber());

            // Plates containing 临 get the lin_car_number_bg background, all others car_number_bg.
            if (data.getPlateNumber().contains("临")) {
                carNumberTv.setBackgroundResource(R.drawable.lin_car_number_bg);
            } else {
                carNumberTv.setBackgroundResource(R.drawable.car_number_bg);
            }
        }

        if (TextUtils.isEmpty(data.getCaptainName())) {
            nameTv.setVisibility(GONE);
        } else {
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setText(data.getCaptainName());
        }

        if (TextUtils.isEmpty(data.getCaptainMobile())) {
            phoneTv.setVisibility(View.GONE);
        } else {
            phoneTv.setVisibility(VISIBLE);
            phoneTv.setText(data.getCaptainMobile());
        }

    }
}
