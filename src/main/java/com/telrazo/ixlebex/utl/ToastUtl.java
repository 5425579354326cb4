package com.telrazo.ixlebex.utl;

import android.content.Context;
import android.widget.Toast;

public class ToastUtl {
    /**
     * One shared toast, so rapid calls replace its text instead of queueing new toasts.
     */
    private static Toast mToast;

    /**
     *
     * @param text 要显示的Toast提示文字
     * @param context 上下文
     */
    public static void showToast(String text, Context context,
                                 int color) {
        show(context, text);
    }


    public static void showToastTime(String text, Context context,
                                     int color, int showtime) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    private static void show(Context mContext, String msg) {
        if (mToast == null) {
            // Uses the application context so the cached toast does not hold an Activity.
            mToast = Toast.makeText(mContext.getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            // Duration 0 equals Toast.LENGTH_SHORT.
            mToast.setDuration(0);
        }
        mToast.show();
    }
}
