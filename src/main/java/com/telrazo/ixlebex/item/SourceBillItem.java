/*
 * Shows a head and content text pair from SourceBillItem_.build. update overwrites only non-empty
 * text and a nonzero color, so a reused row keeps its earlier values for empty inputs.
 */
package com.telrazo.ixlebex.item;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 货源话单Item
 */
public class SourceBillItem extends LinearLayout {

    TextView headText;
    TextView contentText;
    public SourceBillItem(Context context) {
        super(context);
    }

    public static SourceBillItem build(Context context){
        return SourceBillItem_.build(context);
    }

    public void update(String head, String content, int color){

        if (!TextUtils.isEmpty(head)){
            headText.setText(head);
        }
        if (!TextUtils.isEmpty(content)){
            contentText.setText(content);
        }
        // 0 means keep the current color, so fully transparent black cannot be set through this
        // method.
        if (color != 0 ){
            contentText.setTextColor(color);
        }
    }
}
