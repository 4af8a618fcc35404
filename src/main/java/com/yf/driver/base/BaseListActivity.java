package com.yf.driver.base;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.pullrefresh.impl.PullToRefreshSwipeListView;

import java.util.Date;

/**
 * Base of the list screens: builds a view with the top bar, a second navigation group and a
 * pull-to-refresh list (adapter from createAdapter, empty view from createListEmptyView), then
 * hands it to oncreateFinish, which sets it as content.
 */
public abstract class BaseListActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener<SwipeMenuListView> {
	protected TopBarView topBarView;
	protected ViewGroup secondNavigationGroup;
	protected PullToRefreshSwipeListView mPullListView;
	protected SwipeMenuListView mListView;
	protected NormalBaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout contentView = new LinearLayout(this);
		contentView.setOrientation(LinearLayout.VERTICAL);

		topBarView = new TopBarView(this);
		contentView.addView(topBarView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout secondNav = new LinearLayout(this);
		secondNav.setOrientation(LinearLayout.VERTICAL);
		secondNavigationGroup = secondNav;
		contentView.addView(secondNav, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		FrameLayout listFrame = new FrameLayout(this);
		mPullListView = new PullToRefreshSwipeListView(this);
		listFrame.addView(mPullListView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		contentView.addView(listFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		mListView = mPullListView.getRefreshableView();
		adapter = createAdapter();
		mListView.setAdapter(adapter);
		View emptyView = createListEmptyView();
		if (emptyView != null) {
			listFrame.addView(emptyView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			mListView.setEmptyView(emptyView);
		}
		mListView.setOnItemClickListener(this);
		mPullListView.setOnRefreshListener(this);
		// Lists load more on a pull-up unless a screen turns it off.
		mPullListView.setPullLoadEnabled(true);
		oncreateFinish(contentView);
	}

	/** Shows the current time as the list's last update. */
	protected void setLastUpdateTime() {
		mPullListView.setLastUpdatedLabel(AllConsts.DataFormats.dateFormatRefresh.format(new Date(System.currentTimeMillis())));
	}

	/** Sets contentView as the content (directly or nested in another layout). */
	protected abstract void oncreateFinish(View contentView);

	/** The view shown while the list is empty, or null for none. */
	protected abstract View createListEmptyView();

	protected abstract NormalBaseAdapter createAdapter();
}
