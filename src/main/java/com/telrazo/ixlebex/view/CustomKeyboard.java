package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.ixlebex.utl.DimenTool;

/**
 * Number pad for the payment password: 1-9, then an empty key, 0 and delete. Keys go to the
 * listener, not to any focused field, so the system keyboard never shows the password.
 */
public class CustomKeyboard extends LinearLayout {

    public interface CustomerKeyboardClickListener {
        /**
         * A digit key, "0" to "9".
         */
        void click(String number);

        /**
         * The delete key.
         */
        void cancel();
    }

    private static final String DELETE = "删除";
    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", DELETE};

    private CustomerKeyboardClickListener listener;

    public CustomKeyboard(Context context) {
        super(context);
        init();
    }

    public CustomKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFD2D5DB);
        int gap = DimenTool.dip2px(getContext(), 1);
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, DimenTool.dip2px(getContext(), 52));
                rowParams.topMargin = gap;
                addView(row, rowParams);
            }
            final String key = KEYS[i];
            TextView keyView = new TextView(getContext());
            keyView.setText(key);
            keyView.setGravity(Gravity.CENTER);
            keyView.setTextColor(0xFF333333);
            keyView.setTextSize(key.equals(DELETE) ? 16 : 22);
            // The empty key has the pad's color and does nothing.
            keyView.setBackgroundColor(key.length() == 0 ? 0xFFD2D5DB : 0xFFFFFFFF);
            LayoutParams keyParams = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
            if (i % 3 != 0) {
                keyParams.leftMargin = gap;
            }
            row.addView(keyView, keyParams);
            if (key.length() == 0) {
                continue;
            }
            keyView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener == null) {
                        return;
                    }
                    if (key.equals(DELETE)) {
                        listener.cancel();
                    } else {
                        listener.click(key);
                    }
                }
            });
        }
    }

    public void setOnCustomerKeyboardClickListener(CustomerKeyboardClickListener listener) {
        this.listener = listener;
    }
}
