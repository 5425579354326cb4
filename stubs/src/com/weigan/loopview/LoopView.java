// Stand-in for the LoopView wheel (com.weigan.loopview), built on the com.wheel.widget wheel stand-in: only the members this app calls.
package com.weigan.loopview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.wheel.widget.OnWheelScrollListener;
import com.wheel.widget.WheelView;
import com.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of texts that wraps round unless setNotLoop() is called. The middle text is dark, the
 * others light, with a line above and below the middle row.
 */
public class LoopView extends WheelView {

    private List<String> items = new ArrayList<>();
    private OnItemSelectedListener listener;
    private float textSize = 16;
    private final Paint dividerPaint = new Paint();

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCyclic(true);
        setDrawShadows(false);
        dividerPaint.setColor(0xFFD5D5D5);
        dividerPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics()));
        addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                if (listener != null) {
                    listener.onItemSelected(getCurrentItem());
                }
            }
        });
    }

    public void setItems(List<String> items) {
        this.items = items;
        setViewAdapter(new Adapter(getContext()));
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setNotLoop() {
        setCyclic(false);
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        textSize = size;
        setViewAdapter(new Adapter(getContext()));
    }

    public void setDividerColor(int color) {
        dividerPaint.setColor(color);
        invalidate();
    }

    public void setCurrentPosition(int position) {
        setCurrentItem(position);
    }

    public int getSelectedItem() {
        return getCurrentItem();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int row = getItemHeight();
        if (!items.isEmpty() && row > 0) {
            float top = (getHeight() - row) / 2;
            canvas.drawLine(0, top, getWidth(), top, dividerPaint);
            canvas.drawLine(0, top + row, getWidth(), top + row, dividerPaint);
        }
    }

    private class Adapter extends AbstractWheelTextAdapter {
        Adapter(Context context) {
            super(context);
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            return items.get(index);
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setMaxLines(1);
            int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics());
            view.setPadding(0, pad, 0, pad);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            view.setTextColor(index == getCurrentItem() ? 0xFF313131 : 0xFFAFAFAF);
            view.setText(items.get(index));
            return view;
        }
    }
}
