// Stand-in for the ToastUtils library (com.hjq.toast): only the members this app calls.
package com.hjq.toast.style;

import android.view.Gravity;

/**
 * The look of the app's toasts: where they show (offsets in px), elevation, corner radius and
 * paddings in dp, text size in sp. Each has a default, so a style overrides only what it changes.
 */
public interface IToastStyle {

    default int getGravity() {
        return Gravity.CENTER;
    }

    default int getXOffset() {
        return 0;
    }

    default int getYOffset() {
        return 0;
    }

    default int getZ() {
        return 0;
    }

    default int getCornerRadius() {
        return 6;
    }

    default int getBackgroundColor() {
        return 0xB3000000;
    }

    default int getTextColor() {
        return 0xEEFFFFFF;
    }

    default float getTextSize() {
        return 14;
    }

    default int getMaxLines() {
        return 5;
    }

    default int getPaddingStart() {
        return 24;
    }

    default int getPaddingTop() {
        return 12;
    }

    default int getPaddingEnd() {
        return 24;
    }

    default int getPaddingBottom() {
        return 12;
    }
}
