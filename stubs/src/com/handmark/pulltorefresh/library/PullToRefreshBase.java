// Stand-in for the app's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view T with a header above it and a footer below it, both hidden. Pulling T
 * down past its start shows the header, and letting go once it is fully shown calls
 * onPullDownToRefresh; pulling up past its end does the same with the footer and onPullUpToRefresh.
 * The header or footer stays until onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public enum Orientation {
        VERTICAL
    }

    /** How the header shows a refresh; this stand-in draws one kind, a spinner. */
    public enum AnimationStyle {
        ROTATE
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;
    private static final int SCROLL_DURATION = 250;
    /** How long the outcome image stays after a refresh ends. */
    private static final int FINISH_DURATION = 600;

    private final T refreshableView;
    private final FrameLayout refreshableViewWrapper;
    private final LoadingLayout headerLayout;
    private final LoadingLayout footerLayout;

    private Mode mode;
    /** PULL_FROM_START or PULL_FROM_END: the side being pulled or refreshed now. */
    private Mode currentMode = Mode.PULL_FROM_START;
    private boolean refreshing;
    private boolean scrollingWhileRefreshingEnabled;
    private int successImageId;
    private OnRefreshListener2<T> listener;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle style) {
        this(context, null, mode);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerLayout = new LoadingLayout(context, true);
        footerLayout = new LoadingLayout(context, false);
        refreshableView = createRefreshableView(context, attrs);
        refreshableViewWrapper = new FrameLayout(context);
        if (refreshableView != null) {
            refreshableViewWrapper.addView(refreshableView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        super.addView(headerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        super.addView(refreshableViewWrapper, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        super.addView(footerLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public abstract Orientation getPullToRefreshScrollDirection();

    /** Whether T shows its first row, so that pulling down shows the header. */
    protected abstract boolean isReadyForPullStart();

    /** Whether T shows its last row, so that pulling up shows the footer. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    /** The frame that holds T, where an empty view can go beside it. */
    protected FrameLayout getRefreshableViewWrapper() {
        return refreshableViewWrapper;
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        refreshableViewWrapper.measure(exactWidth, heightMeasureSpec);
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(heightMeasureSpec) : refreshableViewWrapper.getMeasuredHeight();
        refreshableViewWrapper.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        headerLayout.measure(exactWidth, unspecified);
        footerLayout.measure(exactWidth, unspecified);
        setMeasuredDimension(width, height);
    }

    /** The header sits just above the view's top and the footer just below its bottom; scrolling shows them. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = r - l;
        int h = b - t;
        headerLayout.layout(0, -headerLayout.getMeasuredHeight(), w, 0);
        refreshableViewWrapper.layout(0, 0, w, h);
        footerLayout.layout(0, h, w, h + footerLayout.getMeasuredHeight());
        if (refreshing && animator == null) {
            scrollTo(0, refreshingScroll());
        }
    }

    private int refreshingScroll() {
        return currentMode == Mode.PULL_FROM_END ? footerLayout.getMeasuredHeight() : -headerLayout.getMeasuredHeight();
    }

    // ------------------------------------------------------------------ settings

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    /** Whether T can still be scrolled while the header or footer shows a refresh (off by default). */
    public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
        scrollingWhileRefreshingEnabled = enabled;
    }

    /** The image the header shows, next to its text, once a refresh ends. */
    public final void setSuccessImageId(int resId) {
        successImageId = resId;
    }

    /** The texts of the header (includeStart) and/or footer (includeEnd). */
    public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        LoadingLayout.Proxy proxy = new LoadingLayout.Proxy();
        if (includeStart) {
            proxy.add(headerLayout);
        }
        if (includeEnd) {
            proxy.add(footerLayout);
        }
        return proxy;
    }

    // ------------------------------------------------------------------ refreshing

    public final boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Scrolls the header into view and then calls onPullDownToRefresh, as a pull would. Does
     * nothing while a refresh runs.
     */
    public final void setRefreshing() {
        if (refreshing) {
            return;
        }
        startRefreshing(Mode.PULL_FROM_START);
        animateScroll(refreshingScroll(), new Runnable() {
            @Override
            public void run() {
                callListener();
            }
        });
    }

    /**
     * Shows the refreshing header at once (no scrolling in) and calls onPullDownToRefresh on the
     * next turn of the main loop, whether or not a refresh was already showing.
     */
    public final void setRefreshing2() {
        cancelAnimator();
        startRefreshing(Mode.PULL_FROM_START);
        scrollTo(0, refreshingScroll());
        post(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    callListener();
                }
            }
        });
    }

    /** Ends the refresh: the outcome image (if set) shows for a moment, then the header or footer scrolls away. */
    public final void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        final LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
        int keep = 0;
        if (layout == headerLayout && successImageId != 0) {
            layout.finished(successImageId);
            keep = FINISH_DURATION;
        } else {
            layout.finished(0);
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshing) {
                    return;
                }
                animateScroll(0, new Runnable() {
                    @Override
                    public void run() {
                        layout.reset();
                    }
                });
            }
        }, keep);
    }

    private void startRefreshing(Mode side) {
        refreshing = true;
        currentMode = side;
        (side == Mode.PULL_FROM_END ? footerLayout : headerLayout).refreshing();
    }

    private void callListener() {
        if (listener == null) {
            return;
        }
        if (currentMode == Mode.PULL_FROM_END) {
            listener.onPullUpToRefresh(this);
        } else {
            listener.onPullDownToRefresh(this);
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void animateScroll(int to, final Runnable end) {
        cancelAnimator();
        if (getScrollY() == to) {
            // Still on the next turn of the loop, so a listener set just after the call is reached.
            post(end);
            return;
        }
        final ValueAnimator a = ValueAnimator.ofInt(getScrollY(), to);
        a.setDuration(SCROLL_DURATION);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollTo(0, (Integer) animation.getAnimatedValue());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                    end.run();
                }
            }
        });
        animator = a;
        a.start();
    }

    // ------------------------------------------------------------------ pulling

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            // Without scrolling while refreshing, touches stop here and T stays still.
            return !scrollingWhileRefreshingEnabled;
        }
        if (mode == Mode.DISABLED || animator != null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (!dragging && Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.allowsStart() && isReadyForPullStart()) {
                        currentMode = Mode.PULL_FROM_START;
                        dragging = true;
                    } else if (dy < 0 && mode.allowsEnd() && isReadyForPullEnd()) {
                        currentMode = Mode.PULL_FROM_END;
                        dragging = true;
                    }
                    if (dragging) {
                        downY = ev.getY();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshingEnabled;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return mode != Mode.DISABLED;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(ev) || mode != Mode.DISABLED;
                }
                int pulled = (int) ((ev.getY() - downY) / FRICTION);
                if (currentMode == Mode.PULL_FROM_START) {
                    int value = Math.max(0, pulled);
                    scrollTo(0, -value);
                    headerLayout.pulled(value >= headerLayout.getHeight());
                } else {
                    int value = Math.max(0, -pulled);
                    scrollTo(0, value);
                    footerLayout.pulled(value >= footerLayout.getHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    LoadingLayout layout = currentMode == Mode.PULL_FROM_END ? footerLayout : headerLayout;
                    if (Math.abs(getScrollY()) >= layout.getHeight() && layout.getHeight() > 0) {
                        startRefreshing(currentMode);
                        animateScroll(refreshingScroll(), new Runnable() {
                            @Override
                            public void run() {
                                callListener();
                            }
                        });
                    } else {
                        final LoadingLayout back = layout;
                        animateScroll(0, new Runnable() {
                            @Override
                            public void run() {
                                back.reset();
                            }
                        });
                    }
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
