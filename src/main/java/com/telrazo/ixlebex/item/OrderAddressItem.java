/*
 * Row showing a single address string in a bound TextView.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OrderAddressItem extends LinearLayout {

    public OrderAddressItem(Context context) {
        super(context);
    }

    public static OrderAddressItem build(Context context){
        return OrderAddressItem_.build(context);
    }

    TextView addressText;

    /**
     * An empty or null address leaves the previous text in place.
     */
    public void update(String address) {
        if(!TextUtils.isEmpty(address)){
            addressText.setText(address);
        }
    }

}
