/*
 * Adapts the pull-to-refresh base to a StickyListHeadersListView by telling it when the inner list
 * is at either end. The base asks isReadyForPullStart and isReadyForPullEnd. Each unwraps the
 * sticky-header view to its wrapped ListView and checks the first or last child's edge against the
 * list's bounds. A missing or empty adapter counts as ready at both ends, so pulling works on an
 * empty list.
 */
package com.telrazo.ixlebex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class PullToRefreshStickListView extends PullToRefreshBase<StickyListHeadersListView> {

    public PullToRefreshStickListView(final Context context) {
        super(context);
    }

    public PullToRefreshStickListView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshStickListView(final Context context, final Mode mode) {
        super(context, mode);
    }

    public PullToRefreshStickListView(final Context context, final Mode mode, final AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @Override
    protected StickyListHeadersListView createRefreshableView(final Context context, final AttributeSet attrs) {
        // Built from getContext() rather than the passed context. attrs are passed through so XML
        // attributes reach the inner list.
        return new StickyListHeadersListView(getContext(),attrs);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        StickyListHeadersListView stickyListHeadersListView = getRefreshableView();
        ListView listView = stickyListHeadersListView.getWrappedList();
        return isLastItemVisible(listView);
    }

    private boolean isLastItemVisible(ListView listView) {
        final Adapter adapter = listView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {
            // Example: with 20 items, lastItemPosition is 19, and the check below passes when the
            // last visible position is 18 or 19.
            final int lastItemPosition = listView.getCount() - 1;
            final int lastVisiblePosition = listView.getLastVisiblePosition();

            if (lastVisiblePosition >= lastItemPosition - 1) {
                // Child indexes count from the first visible position, so with first visible 12
                // and last visible 19 the child is at index 7.
                final int childIndex = lastVisiblePosition - listView.getFirstVisiblePosition();
                final View lastVisibleChild = listView.getChildAt(childIndex);
                if (lastVisibleChild != null) {

                    // The child's bottom is measured in the list's own coordinates, while
                    // listView.getBottom() is measured in the list's parent.
                    return lastVisibleChild.getBottom() <= listView.getBottom();
                }
            }
        }

        // Also reached when the end of the list is further off screen, or when the child at that
        // index is not laid out.
        return false;
    }

    @Override
    protected boolean isReadyForPullStart() {
        StickyListHeadersListView stickyListHeadersListView = getRefreshableView();
        ListView listView = stickyListHeadersListView.getWrappedList();
        return isFirstItemVisible(listView);
    }

    private boolean isFirstItemVisible(ListView listView) {
        final Adapter adapter = listView.getAdapter();

        if (null == adapter || adapter.isEmpty()) {
            return true;
        } else {

            // Accepts first visible positions 0 or 1 and then tests child 0's top edge against the
            // list's top.
            if (listView.getFirstVisiblePosition() <= 1) {
                final View firstVisibleChild = listView.getChildAt(0);
                if (firstVisibleChild != null) {
                    return firstVisibleChild.getTop() >= listView.getTop();
                }
            }
        }

        return false;
    }
    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
