package com.example.flutter_sjbdriver.util;

import android.content.Context;

/**
 * dp 与 px 的换算及屏幕尺寸。
 */
public class DimenTool {

    /**
     * Rounds to the nearest pixel: 9dp at density 2.75 gives 25.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
