// Stand-in for the app's fork of Android-PullToRefresh (com.handmark.pulltorefresh.library): only the members this app calls.
package com.handmark.pulltorefresh.library;

/** The texts of a pull header or footer. */
public interface ILoadingLayout {

    /** Shown while pulling, before the pull is far enough to refresh. */
    void setPullLabel(CharSequence label);

    /** Shown once letting go would refresh. */
    void setReleaseLabel(CharSequence label);

    /** Shown from the next refresh on. */
    void setRefreshingLabel(CharSequence label);

    /** Replaces the refreshing text, and the text on screen now if the header is showing it or its outcome. */
    void changeRefreshingLabel(CharSequence label);

    /** Text size in sp. */
    void setTextSize(int size);
}
