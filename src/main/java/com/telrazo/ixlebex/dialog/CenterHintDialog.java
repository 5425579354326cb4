package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.DimenTool;

/**
 * A short result message in the middle of the screen, e.g. "发布成功". It closes itself after
 * SHOW_TIME ms, so callers can continue in an OnDismissListener even when it cannot be cancelled.
 */
public class CenterHintDialog extends Dialog {

    private static final long SHOW_TIME = 1500;

    private CharSequence message = "";
    private TextView messageView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                try {
                    dismiss();
                } catch (IllegalArgumentException e) {
                    // the window went away with its activity
                }
            }
        }
    };

    public CenterHintDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        messageView = new TextView(context);
        int horizontal = DimenTool.dip2px(context, 24);
        int vertical = DimenTool.dip2px(context, 16);
        messageView.setPadding(horizontal, vertical, horizontal, vertical);
        messageView.setGravity(Gravity.CENTER);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(15);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DimenTool.dip2px(context, 8));
        messageView.setBackground(background);
        messageView.setText(message);
        setContentView(messageView);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        getWindow().setGravity(Gravity.CENTER);
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        if (messageView != null) {
            messageView.setText(this.message);
        }
    }

    @Override
    public void show() {
        super.show();
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, SHOW_TIME);
    }
}
