// Stand-in for the android-wheel widget (com.wheel.widget): only the members this app calls.
package com.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.wheel.widget.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of rows from an adapter, with the current item in the middle. Dragging or
 * flinging turns it; it always comes to rest with one item in the middle. The changing listeners
 * hear of every change of the current item, the scrolling listeners of the start and end of a turn
 * by the user.
 */
public class WheelView extends View {

    private static final int SNAP_DURATION = 300;

    private AbstractWheelTextAdapter adapter;
    private int currentItem;
    private int visibleItems = 5;
    private boolean cyclic;
    private boolean drawShadows = true;
    private Drawable centerDrawable;
    private final GradientDrawable topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xEEF5F5F5, 0x00F5F5F5});
    private final GradientDrawable bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{0xEEF5F5F5, 0x00F5F5F5});

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<>();

    private int itemHeight;
    /** How far the rows are moved down from their resting place, less than one row. */
    private int scrollingOffset;
    private boolean scrollingPerformed;
    private boolean justifying;
    private final GestureDetector gestures;
    private final Scroller scroller;
    private int lastScrollY;
    private List<View> rowViews = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (scrollingPerformed) {
                    scroller.forceFinished(true);
                    removeCallbacks(step);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                startScrolling();
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                startScrolling();
                lastScrollY = 0;
                justifying = false;
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
                postOnAnimation(step);
                return true;
            }
        });
    }

    // ------------------------------------------------------------------ settings

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        rowViews = new ArrayList<>();
        int count = itemsCount();
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        scrollingOffset = 0;
        itemHeight = 0;
        requestLayout();
        invalidate();
    }

    public AbstractWheelTextAdapter getViewAdapter() {
        return adapter;
    }

    /** How many rows show at once (the wheel's height when it is not fixed by the layout). */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    /** Whether the first item follows the last one. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setDrawShadows(boolean drawShadows) {
        this.drawShadows = drawShadows;
        invalidate();
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /** Drawn over the middle row, to mark it. */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /** Makes index the current item, turning the wheel to it over a moment when animated. */
    public void setCurrentItem(int index, boolean animated) {
        int count = itemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        if (index == currentItem) {
            return;
        }
        if (animated && itemHeight > 0) {
            startScrolling();
            justifying = true;
            lastScrollY = 0;
            scroller.startScroll(0, 0, 0, (currentItem - index) * itemHeight - scrollingOffset, SNAP_DURATION);
            postOnAnimation(step);
            return;
        }
        scrollingOffset = 0;
        changeItem(index);
        invalidate();
    }

    /** The height of one row, 0 before the wheel is measured. */
    protected int getItemHeight() {
        return itemHeight;
    }

    private int itemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void changeItem(int index) {
        int old = currentItem;
        currentItem = index;
        for (OnWheelChangedListener l : new ArrayList<>(changingListeners)) {
            l.onChanged(this, old, index);
        }
    }

    // ------------------------------------------------------------------ rows

    private View row(int index, View convertView, int width) {
        View view = adapter.getItem(index, convertView, null);
        view.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        return view;
    }

    /** The height of one row: the tallest of the first rows, or 40dp without any. */
    private int itemHeight(int width) {
        if (itemHeight == 0) {
            int count = itemsCount();
            for (int i = 0; i < Math.min(count, visibleItems); i++) {
                itemHeight = Math.max(itemHeight, row(i, null, width).getMeasuredHeight());
            }
            if (itemHeight == 0) {
                itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
            }
        }
        return itemHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            width = 0;
            for (int i = 0; i < Math.min(itemsCount(), 50); i++) {
                width = Math.max(width, row(i, null, 0).getMeasuredWidth());
            }
            width += getPaddingLeft() + getPaddingRight();
            if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
                width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
        }
        itemHeight = 0;
        int height = itemHeight(width - getPaddingLeft() - getPaddingRight()) * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = itemsCount();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = itemHeight(width);
        int centerTop = (getHeight() - h) / 2;
        if (count > 0) {
            List<View> used = new ArrayList<>();
            int half = visibleItems / 2 + 1;
            for (int i = -half; i <= half; i++) {
                int index = currentItem + i;
                if (cyclic) {
                    index = ((index % count) + count) % count;
                } else if (index < 0 || index >= count) {
                    continue;
                }
                View convert = used.size() < rowViews.size() ? rowViews.get(used.size()) : null;
                View view = row(index, convert, width);
                used.add(view);
                canvas.save();
                canvas.translate(getPaddingLeft(), centerTop + i * h + scrollingOffset + (h - view.getMeasuredHeight()) / 2f);
                view.draw(canvas);
                canvas.restore();
            }
            rowViews = used;
        }
        if (centerDrawable != null) {
            centerDrawable.setBounds(0, centerTop, getWidth(), centerTop + h);
            centerDrawable.draw(canvas);
        }
        if (drawShadows) {
            topShadow.setBounds(0, 0, getWidth(), centerTop);
            topShadow.draw(canvas);
            bottomShadow.setBounds(0, centerTop + h, getWidth(), getHeight());
            bottomShadow.draw(canvas);
        }
    }

    // ------------------------------------------------------------------ turning

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || itemsCount() == 0) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestures.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        return true;
    }

    private void startScrolling() {
        if (!scrollingPerformed) {
            scrollingPerformed = true;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingStarted(this);
            }
        }
    }

    /** Moves the rows by delta px (down when positive), passing the current item on a row at a time. */
    private void doScroll(int delta) {
        int count = itemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        scrollingOffset += delta;
        int rows = scrollingOffset / itemHeight;
        int pos = currentItem - rows;
        if (cyclic) {
            pos = ((pos % count) + count) % count;
        } else if (pos < 0) {
            rows = currentItem;
            pos = 0;
        } else if (pos >= count) {
            rows = currentItem - count + 1;
            pos = count - 1;
        }
        int offset = scrollingOffset - rows * itemHeight;
        if (!cyclic && (pos == 0 && offset > 0 || pos == count - 1 && offset < 0)) {
            offset = 0;
        }
        scrollingOffset = offset;
        if (pos != currentItem) {
            changeItem(pos);
        }
        invalidate();
    }

    /** Turns the wheel the rest of the way to the nearest row. */
    private void justify() {
        int distance = -scrollingOffset;
        if (scrollingOffset > itemHeight / 2) {
            distance = itemHeight - scrollingOffset;
        } else if (scrollingOffset < -itemHeight / 2) {
            distance = -itemHeight - scrollingOffset;
        }
        if (distance == 0) {
            finishScrolling();
            return;
        }
        justifying = true;
        lastScrollY = 0;
        scroller.startScroll(0, 0, 0, distance, SNAP_DURATION);
        postOnAnimation(step);
    }

    private void finishScrolling() {
        justifying = false;
        if (scrollingPerformed) {
            scrollingPerformed = false;
            for (OnWheelScrollListener l : new ArrayList<>(scrollingListeners)) {
                l.onScrollingFinished(this);
            }
        }
        invalidate();
    }

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            boolean more = scroller.computeScrollOffset();
            int y = scroller.getCurrY();
            int delta = y - lastScrollY;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (more && !scroller.isFinished()) {
                postOnAnimation(this);
            } else if (justifying) {
                scrollingOffset = Math.abs(scrollingOffset) < 2 ? 0 : scrollingOffset;
                if (scrollingOffset == 0) {
                    finishScrolling();
                } else {
                    justify();
                }
            } else {
                justify();
            }
        }
    };
}
