// Stand-in for the android-wheel widget (com.wheel.widget): only the members this app calls.
package com.wheel.widget.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The rows of a WheelView: by default a centred text per item; subclasses may build their own row views. */
public abstract class AbstractWheelTextAdapter {

    protected Context context;

    protected AbstractWheelTextAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The row for item index; convertView is a row this adapter made before, to reuse, or null. */
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(0xFF333333);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
        view.setText(getItemText(index));
        return view;
    }
}
