// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ScrollView;

import androidx.core.view.ScrollingView;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

/**
 * Holds a header, one content view and a footer. Pulling the content down past the top shows the
 * header, and letting go once it is fully shown refreshes; pulling up past the end shows the footer
 * and loads more. A layout without a header or footer child gets a ClassicsHeader / ClassicsFooter.
 * Load-more starts enabled only when the layout itself holds a footer.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {

    private static final int IDLE = 0, REFRESHING = 1, LOADING = 2, FINISHING = 3;

    private View headerView;
    private View footerView;
    private View contentView;
    private RefreshHeader header;
    private RefreshFooter footer;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private boolean enableRefresh = true;
    private boolean enableLoadMore;
    private boolean loadMoreSet;
    private boolean enableOverScrollDrag;
    private boolean enablePureScrollMode;
    private boolean enableScrollContentWhenLoaded = true;
    private int reboundDuration = 300;
    private float dragRate = 0.5f;

    private int state = IDLE;
    /** How far the content is moved: positive shows the header, negative the footer. */
    private int spinner;
    private ValueAnimator animator;

    private final int touchSlop;
    private float downY;
    private int dragStartSpinner;
    private boolean dragging;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setUpParts();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Made in code rather than inflated.
        if (header == null) {
            setUpParts();
        }
    }

    private void setUpParts() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof RefreshHeader && headerView == null) {
                headerView = child;
            } else if (child instanceof RefreshFooter && footerView == null) {
                footerView = child;
                if (!loadMoreSet) {
                    enableLoadMore = true;
                }
            } else if (contentView == null) {
                contentView = child;
            }
        }
        if (headerView == null) {
            headerView = new ClassicsHeader(getContext());
            addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        if (footerView == null) {
            footerView = new ClassicsFooter(getContext());
            addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        header = (RefreshHeader) headerView;
        footer = (RefreshFooter) footerView;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Content added in code after inflation.
        if (contentView == null && !(child instanceof RefreshHeader) && !(child instanceof RefreshFooter)) {
            contentView = child;
        }
    }

    // ------------------------------------------------------------------ layout

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            if (child == headerView || child == footerView) {
                int w = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
                child.measure(w, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int wanted = contentHeight + getPaddingTop() + getPaddingBottom();
            height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (child == headerView) {
                child.layout(left, top - h, left + w, top);
            } else if (child == footerView) {
                child.layout(left, bottom, left + w, bottom + h);
            } else {
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                child.layout(left + lp.leftMargin, top + lp.topMargin, left + lp.leftMargin + w, top + lp.topMargin + h);
            }
        }
        applySpinner();
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    // ------------------------------------------------------------------ dragging

    private int headerHeight() {
        return headerView == null ? 0 : headerView.getMeasuredHeight();
    }

    private int footerHeight() {
        return footerView == null ? 0 : footerView.getMeasuredHeight();
    }

    private boolean canPullDown() {
        return enableRefresh || enableOverScrollDrag || enablePureScrollMode;
    }

    private boolean canPullUp() {
        return enableLoadMore || enableOverScrollDrag || enablePureScrollMode;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (state != IDLE || contentView == null) {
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
                    View scroller = scrollableIn(contentView);
                    if (dy > 0 && canPullDown() && !scroller.canScrollVertically(-1)
                            || dy < 0 && canPullUp() && !scroller.canScrollVertically(1)) {
                        dragging = true;
                        downY = ev.getY();
                        dragStartSpinner = spinner;
                        cancelAnimator();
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
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return state == IDLE;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return onInterceptTouchEvent(ev) || state == IDLE;
                }
                int moved = dragStartSpinner + (int) ((ev.getY() - downY) * dragRate);
                if (moved > 0 && !canPullDown() || moved < 0 && !canPullUp()) {
                    moved = 0;
                }
                setSpinner(moved);
                if (moved > 0) {
                    header.onPull(headerHeight() == 0 ? 0 : moved / (float) headerHeight());
                } else if (moved < 0) {
                    footer.onPull(footerHeight() == 0 ? 0 : -moved / (float) footerHeight());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }

    private void release() {
        if (!enablePureScrollMode && enableRefresh && spinner > 0 && spinner >= headerHeight()) {
            startRefresh(reboundDuration);
        } else if (!enablePureScrollMode && enableLoadMore && spinner < 0 && -spinner >= footerHeight()) {
            startLoadMore(reboundDuration);
        } else {
            animateSpinner(0, reboundDuration, new Runnable() {
                @Override
                public void run() {
                    header.onReset();
                    footer.onReset();
                }
            });
        }
    }

    /** The view whose scrolling decides whether a pull starts: the content or the first scrolling view in it. */
    private static View scrollableIn(View view) {
        if (isScrolling(view) || !(view instanceof ViewGroup)) {
            return view;
        }
        ViewGroup group = (ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            View found = scrollableIn(group.getChildAt(i));
            if (isScrolling(found)) {
                return found;
            }
        }
        return view;
    }

    private static boolean isScrolling(View view) {
        return view instanceof AbsListView || view instanceof ScrollView || view instanceof ScrollingView || view instanceof WebView;
    }

    // ------------------------------------------------------------------ spinner

    private void setSpinner(int value) {
        spinner = value;
        applySpinner();
    }

    private void applySpinner() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(spinner);
        }
    }

    private void cancelAnimator() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
    }

    private void animateSpinner(int to, int duration, final Runnable end) {
        cancelAnimator();
        if (spinner == to || duration <= 0) {
            setSpinner(to);
            if (end != null) {
                end.run();
            }
            return;
        }
        final ValueAnimator a = ValueAnimator.ofInt(spinner, to);
        a.setDuration(duration);
        a.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSpinner((Integer) animation.getAnimatedValue());
            }
        });
        a.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animator == a) {
                    animator = null;
                    if (end != null) {
                        end.run();
                    }
                }
            }
        });
        animator = a;
        a.start();
    }

    // ------------------------------------------------------------------ refresh and load

    private void startRefresh(int duration) {
        state = REFRESHING;
        header.onRefreshing();
        animateSpinner(headerHeight(), duration, null);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore(int duration) {
        state = LOADING;
        footer.onLoading();
        animateSpinner(-footerHeight(), duration, null);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    /** Refreshes as if the header had been pulled: no delay, the usual rebound time and drag rate. */
    public boolean autoRefresh() {
        return autoRefresh(0, reboundDuration, dragRate);
    }

    /**
     * After delayed ms, shows the header over duration ms and calls the refresh listener. Does
     * nothing (false) while a refresh or load runs or when refreshing is off.
     */
    public boolean autoRefresh(int delayed, final int duration, float dragRate) {
        if (state != IDLE || !enableRefresh) {
            return false;
        }
        this.dragRate = dragRate;
        Runnable start = new Runnable() {
            @Override
            public void run() {
                // a delayed refresh is dropped once the layout has left its window
                if (state == IDLE && enableRefresh && (delayed == 0 || isAttachedToWindow())) {
                    startRefresh(duration);
                }
            }
        };
        if (delayed > 0) {
            postDelayed(start, delayed);
        } else {
            start.run();
        }
        return true;
    }

    /** Shows the footer and calls the load-more listener, as if the content had been pulled up. */
    public boolean autoLoadMore() {
        if (state != IDLE || !enableLoadMore) {
            return false;
        }
        startLoadMore(reboundDuration);
        return true;
    }

    @Override
    public SmartRefreshLayout finishRefresh() {
        return finishRefresh(0);
    }

    @Override
    public SmartRefreshLayout finishRefresh(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == REFRESHING) {
                    state = FINISHING;
                    int keep = header.onFinish(true);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            animateSpinner(0, reboundDuration, new Runnable() {
                                @Override
                                public void run() {
                                    header.onReset();
                                    state = IDLE;
                                }
                            });
                        }
                    }, keep);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadMore() {
        return finishLoadMore(0);
    }

    @Override
    public SmartRefreshLayout finishLoadMore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (state == LOADING) {
                    state = FINISHING;
                    int keep = footer.onFinish(true);
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (enableScrollContentWhenLoaded && contentView != null) {
                                // The rows loaded take the place of the footer instead of sliding in under it.
                                View scroller = scrollableIn(contentView);
                                int by = -spinner;
                                setSpinner(0);
                                if (scroller instanceof AbsListView) {
                                    ((AbsListView) scroller).scrollListBy(by);
                                } else {
                                    scroller.scrollBy(0, by);
                                }
                            }
                            animateSpinner(0, reboundDuration, new Runnable() {
                                @Override
                                public void run() {
                                    footer.onReset();
                                    state = IDLE;
                                }
                            });
                        }
                    }, keep);
                }
            }
        }, Math.max(0, delayed));
        return this;
    }

    public boolean isRefreshing() {
        return state == REFRESHING;
    }

    public boolean isLoading() {
        return state == LOADING;
    }

    // ------------------------------------------------------------------ settings

    public RefreshHeader getRefreshHeader() {
        return header;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        return this;
    }

    public boolean isEnableRefresh() {
        return enableRefresh;
    }

    public SmartRefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    public boolean isEnableLoadMore() {
        return enableLoadMore;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        loadMoreSet = true;
        return this;
    }

    /** Accepted for the callers: a fling past the ends never bounces here, whatever the setting. */
    public SmartRefreshLayout setEnableOverScrollBounce(boolean enabled) {
        return this;
    }

    /** Lets the content be dragged past its ends (and spring back) even where refresh or load is off. */
    public SmartRefreshLayout setEnableOverScrollDrag(boolean enabled) {
        enableOverScrollDrag = enabled;
        return this;
    }

    /** In pure scroll mode the content can be dragged past its ends but never refreshes or loads. */
    public SmartRefreshLayout setEnablePureScrollMode(boolean enabled) {
        enablePureScrollMode = enabled;
        return this;
    }

    /** Whether, after a load, the content moves up by the footer's height to show the new rows. */
    public SmartRefreshLayout setEnableScrollContentWhenLoaded(boolean enabled) {
        enableScrollContentWhenLoaded = enabled;
        return this;
    }

    /** The time (ms) the header and footer take to slide in and out. */
    public SmartRefreshLayout setReboundDuration(int duration) {
        reboundDuration = duration;
        return this;
    }
}
