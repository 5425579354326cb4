// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** A view shown below the content while it is pulled up; the layout tells it how far and what happens. */
public interface RefreshFooter {

    /** percent is the pulled distance over the footer's height: at 1 or more, letting go loads more. */
    void onPull(float percent);

    void onLoading();

    /** The load has ended; returns how long (ms) the footer stays to show the outcome. */
    int onFinish(boolean success);

    /** The footer is hidden again. */
    void onReset();
}
