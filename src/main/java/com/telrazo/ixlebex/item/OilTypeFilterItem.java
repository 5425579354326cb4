/*
 * Row showing a single fuel-type label. build returns it with tvOilType already bound, and update
 * sets the text.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

public class OilTypeFilterItem extends FrameLayout{

    TextView tvOilType;

    public static OilTypeFilterItem build(Context context) {
        return OilTypeFilterItem_.build(context);
    }

    public OilTypeFilterItem(Context context) {
        super(context);
    }

    public OilTypeFilterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void afterViews() {

    }

    /**
     * The string is shown exactly as it is passed in.
     */
    public void update(String oilType){
        tvOilType.setText(oilType);
    }

}
