package com.telrazo.ixlebex.util;

import android.view.Gravity;

import com.hjq.toast.style.IToastStyle;

/**
 * The app's toast look: white text on a dark translucent rounded box, centred on the screen.
 * Sizes are in dp, the text size in sp.
 */
public class MyToastStyle implements IToastStyle {

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public int getZ() {
        return 30;
    }

    @Override
    public int getCornerRadius() {
        return 5;
    }

    @Override
    public int getBackgroundColor() {
        return 0xCC000000;
    }

    @Override
    public int getTextColor() {
        return 0xFFFFFFFF;
    }

    @Override
    public float getTextSize() {
        return 14;
    }

    @Override
    public int getMaxLines() {
        return 3;
    }

    @Override
    public int getPaddingStart() {
        return 24;
    }

    @Override
    public int getPaddingTop() {
        return 16;
    }

    @Override
    public int getPaddingEnd() {
        return getPaddingStart();
    }

    @Override
    public int getPaddingBottom() {
        return getPaddingTop();
    }
}
