// Stand-in for android-viewbadger (com.readystatesoftware.viewbadger): only the members this app calls.
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small text (a count, or an empty dot) in white on a red round background. From a layout it is
 * an ordinary view; made for a target view, it sits over the target's top right corner, hidden
 * until show(). The target is put in a frame with it, in the target's place, unless its parent
 * already is a frame.
 */
public class BadgeView extends TextView {

    private int horizontalMargin;
    private int verticalMargin;
    private View target;

    public BadgeView(Context context) {
        this(context, (AttributeSet) null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(0xFFFFFFFF);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setGravity(Gravity.CENTER);
        int pad = dp(5);
        setPadding(pad, 0, pad, 0);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFFF0000);
        background.setCornerRadius(dp(8));
        setBackground(background);
        horizontalMargin = dp(5);
        verticalMargin = dp(5);
    }

    public BadgeView(Context context, View target) {
        this(context, (AttributeSet) null);
        setVisibility(GONE);
        this.target = target;
        if (target != null && target.getParent() instanceof ViewGroup) {
            attachTo(target);
        }
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void attachTo(View target) {
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        if (parent instanceof FrameLayout) {
            frame = (FrameLayout) parent;
        } else {
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(getContext());
            parent.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));
        applyMargins();
    }

    private void applyMargins() {
        if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            params.setMargins(0, verticalMargin, horizontalMargin, 0);
            setLayoutParams(params);
        }
    }

    /** Distance in px from the target's right edge and from its top. */
    public void setBadgeMargin(int horizontal, int vertical) {
        horizontalMargin = horizontal;
        verticalMargin = vertical;
        applyMargins();
    }

    public View getTarget() {
        return target;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
