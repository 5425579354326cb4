// Stand-in for the ToastUtils library (com.hjq.toast): only the members this app calls.
package com.hjq.toast;

import android.app.Application;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.hjq.toast.style.IToastStyle;

/**
 * Shows text in one toast of the app's style: a new text replaces the one showing. Callable from
 * any thread; init(Application) must come first.
 */
public final class ToastUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static Application application;
    private static IToastStyle style = new IToastStyle() {
    };
    private static int gravity = style.getGravity();
    private static int xOffset = style.getXOffset();
    private static int yOffset = style.getYOffset();
    private static Toast toast;

    public static void init(Application app) {
        application = app;
    }

    /** Takes the style's look, and its place on the screen. */
    public static void initStyle(IToastStyle toastStyle) {
        style = toastStyle;
        gravity = style.getGravity();
        xOffset = style.getXOffset();
        yOffset = style.getYOffset();
    }

    /** Where the toasts show from now on (Gravity flags, offsets in px). */
    public static void setGravity(int gravity, int xOffset, int yOffset) {
        ToastUtils.gravity = Gravity.getAbsoluteGravity(gravity, application.getResources().getConfiguration().getLayoutDirection());
        ToastUtils.xOffset = xOffset;
        ToastUtils.yOffset = yOffset;
    }

    /** Does nothing for an empty text. */
    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init(Application) has not been called");
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    show(text);
                }
            });
            return;
        }
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(application);
        toast.setView(createView(text));
        toast.setDuration(text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    private static int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, application.getResources().getDisplayMetrics());
    }

    private static TextView createView(CharSequence text) {
        TextView view = new TextView(application);
        GradientDrawable background = new GradientDrawable();
        background.setColor(style.getBackgroundColor());
        background.setCornerRadius(dp(style.getCornerRadius()));
        view.setBackground(background);
        view.setTextColor(style.getTextColor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.getTextSize());
        view.setMaxLines(style.getMaxLines());
        view.setGravity(Gravity.CENTER);
        view.setPaddingRelative(dp(style.getPaddingStart()), dp(style.getPaddingTop()), dp(style.getPaddingEnd()), dp(style.getPaddingBottom()));
        view.setZ(dp(style.getZ()));
        view.setText(text);
        return view;
    }

    private ToastUtils() {
    }
}
