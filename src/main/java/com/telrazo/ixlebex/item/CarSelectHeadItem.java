/*
 * Header row for the vehicle selection list that labels vehicles as selectable (可选) or not (暂不可选)
 * from a VehicleInformation. update() needs certifystate 4, while update2() also needs
 * captainPlateNumber 1.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.VehicleInformation;
import com.telrazo.ixlebex.utl.DimenTool;

public class CarSelectHeadItem extends LinearLayout{

    TextView tvAddType;

    public static CarSelectHeadItem builder(Context context) {
        return CarSelectHeadItem_.build(context);
    }

    // 视图绑定后设置内边距
    public void afterView(){
        // Sets 10dp of left and top padding, converted to pixels for this screen by
        // DimenTool.dip2px, and zero right and bottom padding.
        tvAddType.setPadding(DimenTool.dip2px(getContext(),10),DimenTool.dip2px(getContext(),10),0,DimenTool.dip2px(getContext(),0));
    }

    public CarSelectHeadItem(Context context) {
        super(context);
    }

    /**
     * Reads fields directly, so a null vehicleInformation throws; any certifystate other than 4
     * gives 暂不可选.
     */
    public void update(VehicleInformation vehicleInformation) {
        //4:已认证
        if (vehicleInformation.certifystate == 4){
            tvAddType.setText("可选");
        }else {
            tvAddType.setText("暂不可选");
        }

    }
    /**
     * 车辆已认证且captainPlateNumber为1时可选
     * */
    public void update2(VehicleInformation vehicleInformation) {
        //4:已认证
        if (vehicleInformation.certifystate == 4 && vehicleInformation.captainPlateNumber == 1){
            tvAddType.setText("可选");
        }else {
            tvAddType.setText("暂不可选");
        }

    }

}
