package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of a screen with an input bar. When the window resizes for the soft keyboard this
 * layout changes size, and the listener hears of it: a height that grows back means the keyboard
 * closed.
 */
public class SoftKeyListenerLayout extends RelativeLayout {

    public interface SoftKeyListener {
        void oprate(int w, int h, int oldw, int oldh);
    }

    private SoftKeyListener listener;

    public SoftKeyListenerLayout(Context context) {
        super(context);
    }

    public SoftKeyListenerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSoftkeyListener(SoftKeyListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first layout (old size 0) is not a keyboard change.
        if (listener != null && oldh != 0) {
            listener.oprate(w, h, oldw, oldh);
        }
    }
}
