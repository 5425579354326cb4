// Stand-in for SmartRefreshLayout 1.x (com.scwang.smartrefresh.layout): only the members this app calls.
package com.scwang.smartrefresh.layout.api;

/** What the listeners get back to end a refresh or a load. */
public interface RefreshLayout {

    /** Ends the running refresh at once. */
    RefreshLayout finishRefresh();

    /** Ends the running refresh after delayed ms. */
    RefreshLayout finishRefresh(int delayed);

    /** Ends the running load at once. */
    RefreshLayout finishLoadMore();

    /** Ends the running load after delayed ms. */
    RefreshLayout finishLoadMore(int delayed);
}
