/*
 * Pull-to-refresh view over a ListView, built from the library's adapter-view base class with only
 * a context constructor. createRefreshableView and getPullToRefreshScrollDirection both return
 * null, so this class supplies no inner list and no scroll direction to the base.
 */
package com.telrazo.ixlebex.source.frg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class PullToRefreshStickListView extends PullToRefreshAdapterViewBase<ListView> {


    public PullToRefreshStickListView(Context context) {
        super(context);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return null;
    }

    @Override
    public PullToRefreshBase.Orientation getPullToRefreshScrollDirection() {
        return null;
    }
}
