/*
 * Binds one VehicleInformation into a row of the vehicle selection list: plate number, masked ETC
 * card number, common and owner markers, and a coloured certification status with its divider.
 * update() treats certifystate 4 as the full case, and update2() needs captainPlateNumber 1 as
 * well; otherwise both hide the ETC text and markers and show only the status. The view fields are
 * assigned by CarSelectItem_, which builder() returns after inflating the layout. showJoin()
 * toggles a separate join label.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.VehicleInformation;

/**
 * 选择车辆列表item布局
 */
public class CarSelectItem extends LinearLayout {

    /**
     * Assigned in CarSelectItem_.onViewChanged() from R.layout.select_car_item. All are null until
     * then, so update() must not run on a row made with the plain constructor.
     */
    TextView tvCarNum;

    TextView etcText;

    TextView tvState;

    LinearLayout rlItem;

    ImageView commonImage;

    ImageView zyImage;

    View lineView;

    TextView joinTv;

    public static CarSelectItem builder(Context context) {
        return CarSelectItem_.build(context);
    }

    public CarSelectItem(Context context) {
        super(context);
    }

    /**
     * A null vehicleInformation throws on the first field read. Each branch sets the visibility of
     * the ETC text, both markers, tvState and lineView, so a recycled row keeps none of them from
     * a previous vehicle.
     */
    public void update(VehicleInformation vehicleInformation) {
        tvCarNum.setText(vehicleInformation.platenumber);
        //4:已认证
        if (vehicleInformation.certifystate == 4) {
            if (!TextUtils.isEmpty(vehicleInformation.etccardnumber)) {
                StringBuffer etcText2 = new StringBuffer();
                // Cards longer than four characters show only the last four behind a mask, so
                // ABCDEFGH gives ETC（****EFGH）. A card of four characters or fewer is shown as it
                // is, with no ETC prefix or mask.
                if (vehicleInformation.etccardnumber.length() > 4) {
                    etcText2.append("ETC（");
                    String etcLast4 = "****" + vehicleInformation.etccardnumber.substring(vehicleInformation.etccardnumber.length() - 4, vehicleInformation.etccardnumber.length());
                    etcText2.append(etcLast4);
                    etcText2.append("）");
                } else {
                    etcText2.append(vehicleInformation.etccardnumber);
                }
                etcText.setVisibility(VISIBLE);
                etcText.setText(etcText2.toString());
            } else {
                etcText.setVisibility(GONE);
            }

            if (vehicleInformation.common) {
                commonImage.setVisibility(VISIBLE);
            } else {
                commonImage.setVisibility(GONE);
            }

            if (vehicleInformation.isowner != 0) {
                zyImage.setVisibility(VISIBLE);
            } else {
                zyImage.setVisibility(GONE);
            }

            // In this branch, tvState and lineView are always shown.
            tvState.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            tvState.setText("已认证");
            tvState.setTextColor(0xFF01D28E);
        } else {
            // A vehicle that is not certified never shows the ETC text or the common and owner
            // markers.
            commonImage.setVisibility(GONE);
            zyImage.setVisibility(GONE);
            etcText.setVisibility(GONE);

            tvState.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            tvState.setVisibility(VISIBLE);
            //认证状态: 1:未认证  2:审核中  3:审核未通过  4:已认证
            if (vehicleInformation.certifystate == 2) {
                tvState.setText("审核中");
                tvState.setTextColor(0xFFFF9900);
            } else if (vehicleInformation.certifystate == 3) {
                tvState.setText("审核未通过");
                tvState.setTextColor(0xFFF35856);
            } else if (vehicleInformation.certifystate == 1) {
                tvState.setText("未认证");
                tvState.setTextColor(0xFF666666);
            } else if (vehicleInformation.certifystate == 4) {
                tvState.setText("已认证");
                tvState.setTextColor(0xFF01D28E);

            } else {
                lineView.setVisibility(GONE);
                tvState.setVisibility(GONE);
            }
        }
    }

    /**
     * Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) and applies it to joinTv
     * unchanged; update() and update2() never touch joinTv.
     */
    public void showJoin(int isVisibility){
        joinTv.setVisibility(isVisibility);
    }

    /**
     * 车辆已认证且captainPlateNumber为1时可选
     */
    public void update2(VehicleInformation vehicleInformation) {
       // Follows the same display rules as update(), but the full branch also needs
       // captainPlateNumber == 1.
       tvCarNum.setText(vehicleInformation.platenumber);
        //4:已认证
        if (vehicleInformation.certifystate == 4 && vehicleInformation.captainPlateNumber == 1) {
            if (!TextUtils.isEmpty(vehicleInformation.etccardnumber)) {
                StringBuffer etcText2 = new StringBuffer();
                if (vehicleInformation.etccardnumber.length() > 4) {
                    etcText2.append("ETC（");
                    String etcLast4 = "****" + vehicleInformation.etccardnumber.substring(vehicleInformation.etccardnumber.length() - 4, vehicleInformation.etccardnumber.length());
                    etcText2.append(etcLast4);
                    etcText2.append("）");
                } else {
                    etcText2.append(vehicleInformation.etccardnumber);
                }
                etcText.setVisibility(VISIBLE);
                etcText.setText(etcText2.toString());
            } else {
                etcText.setVisibility(GONE);
            }

            if (vehicleInformation.common) {
                commonImage.setVisibility(VISIBLE);
            } else {
                commonImage.setVisibility(GONE);
            }

            if (vehicleInformation.isowner != 0) {
                zyImage.setVisibility(VISIBLE);
            } else {
                zyImage.setVisibility(GONE);
            }

            tvState.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            tvState.setText("已认证");
            tvState.setTextColor(0xFF01D28E);
        } else {
            commonImage.setVisibility(GONE);
            zyImage.setVisibility(GONE);
            etcText.setVisibility(GONE);

            tvState.setVisibility(VISIBLE);
            lineView.setVisibility(VISIBLE);
            tvState.setVisibility(VISIBLE);
            //认证状态: 1:未认证  2:审核中  3:审核未通过  4:已认证
            if (vehicleInformation.certifystate == 2) {
                tvState.setText("审核中");
                tvState.setTextColor(0xFFFF9900);
            } else if (vehicleInformation.certifystate == 3) {
                tvState.setText("审核未通过");
                tvState.setTextColor(0xFFF35856);
            } else if (vehicleInformation.certifystate == 1) {
                tvState.setText("未认证");
                tvState.setTextColor(0xFF666666);
            } else if (vehicleInformation.certifystate == 4) {
                tvState.setText("已认证");
                tvState.setTextColor(0xFF01D28E);

            } else {
                lineView.setVisibility(GONE);
                tvState.setVisibility(GONE);
            }
        }
    }
}
