// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown above the content while it is pulled down; the layout tells it how far and what happens. */
public interface RefreshHeader {

    /** percent is the pulled distance over the header's height: at 1 or more, letting go refreshes. */
    void onPull(float percent);

    void onRefreshing();

    /** The refresh has ended; returns how long (ms) the header stays to show the outcome. */
    int onFinish(boolean success);

    /** The header is hidden again. */
    void onReset();
}
