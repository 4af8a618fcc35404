/*
 * Adapts the pull-to-refresh base to a SwipeMenuListView by creating the list and telling the base
 * when it sits at its top or bottom edge.
 */
package com.yf.driver.pullrefresh.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.pullrefresh.PullToRefreshBase;

/**
 * Pull-to-refresh over a SwipeMenuListView. The inner list carries the id android.R.id.list.
 */
public class PullToRefreshSwipeListView extends PullToRefreshBase<SwipeMenuListView> {

	public PullToRefreshSwipeListView(Context context) {
		super(context);
	}

	public PullToRefreshSwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView list = new SwipeMenuListView(context);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected boolean isReadyForPullDown() {
		SwipeMenuListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		// An absent or empty adapter, or a list not yet laid out, counts as being at the edge, so
		// an empty list can still be pulled.
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		SwipeMenuListView list = getRefreshableView();
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// True when the adapter's last item is on screen and lies fully inside the bottom padding.
		// Example: 20 items, last visible position 19, and a bottom of 800 that is at most 820 −
		// 20.
		return list.getLastVisiblePosition() == adapter.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}
}
