package com.telrazo.ixlebex.utl;

import android.content.Context;

/**
 * Window helpers for screens that place popups under the status bar.
 */
public class Tool {

    public static int getStatusBarHeight(Context context) {
        return DimenTool.getStatusBarHeight(context);
    }
}
