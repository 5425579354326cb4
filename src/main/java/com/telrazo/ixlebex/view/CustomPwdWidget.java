package com.telrazo.ixlebex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.telrazo.ixlebex.utl.DimenTool;

/**
 * Six boxes showing a dot for each entered payment-password digit. Digits come in through
 * addPassword; the sixth one hands the whole password to the listener.
 */
public class CustomPwdWidget extends View {

    public interface PasswordFullListener {
        void passwordFullListener(String fullNumber);
    }

    private static final int LENGTH = 6;

    private final StringBuilder password = new StringBuilder(LENGTH);
    private PasswordFullListener passwordFullListener;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CustomPwdWidget(Context context) {
        super(context);
        init();
    }

    public CustomPwdWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(DimenTool.dip2px(getContext(), 1));
        borderPaint.setColor(0xFFCCCCCC);
        dotPaint.setColor(0xFF333333);
    }

    public void setPasswordFullListener(PasswordFullListener passwordFullListener) {
        this.passwordFullListener = passwordFullListener;
    }

    /**
     * Adds digits while fewer than six are entered.
     */
    public void addPassword(String number) {
        if (password.length() >= LENGTH || number == null) {
            return;
        }
        password.append(number);
        if (password.length() > LENGTH) {
            password.setLength(LENGTH);
        }
        invalidate();
        if (password.length() == LENGTH && passwordFullListener != null) {
            passwordFullListener.passwordFullListener(password.toString());
        }
    }

    public void deleteLastPassword() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Square boxes unless the layout fixes the height.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : width / LENGTH;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = borderPaint.getStrokeWidth() / 2;
        float boxWidth = (getWidth() - 2 * half) / LENGTH;
        float height = getHeight();
        canvas.drawRect(new RectF(half, half, getWidth() - half, height - half), borderPaint);
        for (int i = 1; i < LENGTH; i++) {
            float x = half + boxWidth * i;
            canvas.drawLine(x, 0, x, height, borderPaint);
        }
        float radius = Math.min(boxWidth, height) / 8;
        for (int i = 0; i < password.length(); i++) {
            canvas.drawCircle(half + boxWidth * i + boxWidth / 2, height / 2, radius, dotPaint);
        }
    }
}
