// Stand-in for the app's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library): only the members this app calls.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** The header (start) or footer (end) of a PullToRefreshBase: an image, a spinner and a text in one row. */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final ImageView image;
    private final ProgressBar progress;
    private final TextView label;
    private CharSequence pullLabel;
    private CharSequence releaseLabel;
    private CharSequence refreshingLabel;
    private boolean showingRefresh;

    LoadingLayout(Context context, boolean start) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(pad, pad, pad, pad);
        image = new ImageView(context);
        image.setVisibility(GONE);
        addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progress.setVisibility(GONE);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(0xff666666);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        label.setPadding(pad, 0, 0, 0);
        addView(label, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        pullLabel = start ? "下拉刷新" : "上拉加载更多";
        releaseLabel = start ? "松开刷新" : "松开加载更多";
        refreshingLabel = "正在加载...";
        reset();
    }

    void pulled(boolean farEnough) {
        label.setText(farEnough ? releaseLabel : pullLabel);
    }

    void refreshing() {
        showingRefresh = true;
        image.setVisibility(GONE);
        progress.setVisibility(VISIBLE);
        label.setText(refreshingLabel);
    }

    /** The refresh is over: the spinner stops, and the outcome image shows if there is one. */
    void finished(int imageId) {
        progress.setVisibility(GONE);
        if (imageId != 0) {
            image.setImageResource(imageId);
            image.setVisibility(VISIBLE);
        }
    }

    void reset() {
        showingRefresh = false;
        image.setVisibility(GONE);
        progress.setVisibility(GONE);
        label.setText(pullLabel);
    }

    @Override
    public void setPullLabel(CharSequence text) {
        pullLabel = text;
        if (!showingRefresh) {
            label.setText(text);
        }
    }

    @Override
    public void setReleaseLabel(CharSequence text) {
        releaseLabel = text;
    }

    @Override
    public void setRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
    }

    @Override
    public void changeRefreshingLabel(CharSequence text) {
        refreshingLabel = text;
        if (showingRefresh) {
            label.setText(text);
        }
    }

    @Override
    public void setTextSize(int size) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /** Hands each call on to the chosen headers/footers. */
    static class Proxy implements ILoadingLayout {
        private final List<ILoadingLayout> layouts = new ArrayList<>();

        void add(ILoadingLayout layout) {
            layouts.add(layout);
        }

        @Override
        public void setPullLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setPullLabel(label);
        }

        @Override
        public void setReleaseLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setReleaseLabel(label);
        }

        @Override
        public void setRefreshingLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.setRefreshingLabel(label);
        }

        @Override
        public void changeRefreshingLabel(CharSequence label) {
            for (ILoadingLayout l : layouts) l.changeRefreshingLabel(label);
        }

        @Override
        public void setTextSize(int size) {
            for (ILoadingLayout l : layouts) l.setTextSize(size);
        }
    }
}
