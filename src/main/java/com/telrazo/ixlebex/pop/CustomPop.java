package com.telrazo.ixlebex.pop;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

import com.telrazo.ixlebex.utl.DimenTool;

/**
 * Drop-down popup that fills the screen below its anchor. From Android 7 a MATCH_PARENT popup
 * shown as a drop-down would cover the whole screen, so its height is cut to the space left
 * below the anchor.
 */
public class CustomPop extends PopupWindow {

    public CustomPop(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    @Override
    public void showAsDropDown(View anchor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect rect = new Rect();
            anchor.getGlobalVisibleRect(rect);
            setHeight(anchor.getResources().getDisplayMetrics().heightPixels - rect.bottom);
        }
        super.showAsDropDown(anchor);
    }

    /**
     * For popups with clipping turned off, which may reach down over the navigation bar: the
     * height runs from below the anchor to the bottom of the whole display.
     */
    public void showAsDropDown2(View anchor, Activity activity) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        setHeight(DimenTool.getScreenRealHeight(activity) - location[1] - anchor.getHeight());
        super.showAsDropDown(anchor);
    }
}
