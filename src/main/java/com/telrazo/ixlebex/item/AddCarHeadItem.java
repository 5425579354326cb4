/*
 * Single-label view whose text is one fixed string when the vehicle's certify state is 4 and
 * another for every other state; builder delegates to AddCarHeadItem_.build.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.bean.CarInfoNew;

public class AddCarHeadItem extends LinearLayout {
    TextView tvAddType;

    public static AddCarHeadItem builder(Context context) {
        return AddCarHeadItem_.build(context);
    }

    public AddCarHeadItem(Context context) {
        super(context);
    }

    public void update(CarInfoNew cin) {
        if (cin.getCertifyState() == 4) {//添加成功
            tvAddType.setText("已添加");
        } else {
            tvAddType.setText("添加中");
        }
    }
}
