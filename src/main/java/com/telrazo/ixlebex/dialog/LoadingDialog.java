package com.telrazo.ixlebex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.DimenTool;

/**
 * Spinner with a short message on a dark rounded box, shown while a request runs and closed by
 * the caller. Like any dialog, back and outside taps close it unless the caller turns them off.
 */
public class LoadingDialog extends Dialog {

    private CharSequence message = "";
    private TextView messageView;

    public LoadingDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Context context = getContext();
        int padding = DimenTool.dip2px(context, 20);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setMinimumWidth(DimenTool.dip2px(context, 120));
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(DimenTool.dip2px(context, 8));
        layout.setBackground(background);
        layout.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(0xFFFFFFFF);
        messageView.setTextSize(14);
        messageView.setPadding(0, DimenTool.dip2px(context, 10), 0, 0);
        layout.addView(messageView);
        setContentView(layout);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        updateMessage();
    }

    public void setMessage(String message) {
        this.message = message == null ? "" : message;
        updateMessage();
    }

    /**
     * Same as setMessage; used by the payment-password checks.
     */
    public void setMessage2(String message) {
        setMessage(message);
    }

    private void updateMessage() {
        if (messageView != null) {
            messageView.setText(message);
            messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        }
    }
}
