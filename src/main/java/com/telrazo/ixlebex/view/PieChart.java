package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.bean.TradePayRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * Pie of a freight's payment stages: one slice per stage, sized by its pay ratio and colored by
 * its node (TradePayRecord.getColor). Slices start at the top and run clockwise; an unpaid rest
 * stays gray.
 */
public class PieChart extends View {

    private static final int REST_COLOR = 0xFFEEEEEE;

    private final List<TradePayRecord> records = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * null clears the pie.
     */
    public void setData(ArrayList<TradePayRecord> data) {
        records.clear();
        if (data != null) {
            records.addAll(data);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        float diameter = Math.min(width, height);
        float left = getPaddingLeft() + (width - diameter) / 2;
        float top = getPaddingTop() + (height - diameter) / 2;
        oval.set(left, top, left + diameter, top + diameter);
        paint.setColor(REST_COLOR);
        canvas.drawOval(oval, paint);
        float start = -90;
        for (TradePayRecord record : records) {
            if (record.payRatio <= 0) {
                continue;
            }
            float sweep = Math.min(record.getPercent() * 360, 270 - start);
            int color = record.getColor();
            paint.setColor(color == -1 ? REST_COLOR : getResources().getColor(color));
            canvas.drawArc(oval, start, sweep, true, paint);
            start += sweep;
        }
    }
}
