package com.telrazo.ixlebex.util;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Dims the screen behind a popup (0.5f) and restores it (1f).
 */
public class WindowUtil {

    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        if (activity == null) {
            return;
        }
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha;
        activity.getWindow().setAttributes(lp);
    }
}
