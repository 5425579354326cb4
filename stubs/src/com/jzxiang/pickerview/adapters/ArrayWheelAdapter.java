// Stand-in for the TimePickerDialog library (com.jzxiang.pickerview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.jzxiang.pickerview.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jzxiang.pickerview.config.PickerConfig;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * One row per item. Numbers show with two digits (years with all of theirs) and the config's unit
 * for the type of wheel; the current item has the selected colour.
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

    public static final int TYPE_YEAR = 0;
    public static final int TYPE_MONTH = 1;
    public static final int TYPE_DAY = 2;
    public static final int TYPE_HOUR = 3;
    public static final int TYPE_MINUTE = 4;

    private final T[] items;
    private PickerConfig config = new PickerConfig();
    private int currentItem;
    private int currentType = -1;

    public ArrayWheelAdapter(Context context, T[] items) {
        super(context);
        this.items = items;
    }

    public void setConfig(PickerConfig config) {
        this.config = config;
    }

    /** The item shown in the selected colour. */
    public void setCurrentItem(int index) {
        currentItem = index;
    }

    /** Which wheel this is (TYPE_YEAR ... TYPE_MINUTE), choosing the unit text after each item. */
    public void setCurrentType(int type) {
        currentType = type;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }

    @Override
    protected CharSequence getItemText(int index) {
        T item = items[index];
        String text = item instanceof Integer && currentType != TYPE_YEAR ? String.format("%02d", item) : String.valueOf(item);
        return text + unit();
    }

    private String unit() {
        String unit;
        switch (currentType) {
            case TYPE_YEAR: unit = config.mYear; break;
            case TYPE_MONTH: unit = config.mMonth; break;
            case TYPE_DAY: unit = config.mDay; break;
            case TYPE_HOUR: unit = config.mHour; break;
            case TYPE_MINUTE: unit = config.mMinute; break;
            default: unit = null;
        }
        return unit == null ? "" : unit;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // a row laid out once relays its text by its layout params, which a row made here has none of
        if (view.getLayoutParams() == null) view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER);
        view.setMaxLines(1);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, config.mWheelTVSize);
        view.setTextColor(index == currentItem ? config.mWheelTVSelectorColor : config.mWheelTVNormalColor);
        view.setText(getItemText(index));
        return view;
    }
}
