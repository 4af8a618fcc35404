/*
 * Stacks a header label, the subclass's view and a footer label vertically, and turns vertical
 * drags on that view into refresh requests. onInterceptTouchEvent takes over a gesture once
 * directionOf accepts the drag. onTouchEvent then updates the label text and, on a release past
 * triggerDistance, sets refreshing or loading and calls the listener. While either flag is set no
 * new pull starts, so callers must call the matching ...Complete() method when their work ends.
 */
package com.yf.driver.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Wraps a refreshable view with a pull-down header (refresh) and a pull-up footer (load more).
 * A pull past the trigger distance calls the OnRefreshListener; the ...Complete() calls hide the
 * header or footer again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Each call here should later be matched by the corresponding ...Complete() call on the same
	 * view, or further pulls stay blocked.
	 */
	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final String PULL_DOWN_TEXT = "下拉刷新";
	private static final String PULL_UP_TEXT = "上拉加载更多";
	private static final String RELEASE_TEXT = "松开立即刷新";
	private static final String REFRESHING_TEXT = "正在刷新...";
	private static final String LOADING_TEXT = "正在加载...";
	private static final String LAST_UPDATED_PREFIX = "最后更新：";

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private OnRefreshListener<T> onRefreshListener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled = false;
	/**
	 * Set while a request runs; directionOf refuses new pulls while either this or loading is
	 * true.
	 */
	private boolean refreshing;
	private boolean loading;
	private CharSequence lastUpdatedLabel;
	private final int touchSlop;
	/**
	 * Sixty dp in pixels, which is 180 px at density 3.0; a drag must reach this distance to
	 * trigger.
	 */
	private final int triggerDistance;
	/**
	 * Y of the last ACTION_DOWN in this view's coordinates; every dy is measured from it.
	 */
	private float downY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pullDirection;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		triggerDistance = (int) (60 * getResources().getDisplayMetrics().density);
		header = createLabel(context);
		footer = createLabel(context);
		// Called from the base constructor, before any subclass field initialisers run, so an
		// implementation can rely only on its arguments.
		refreshableView = createRefreshableView(context, attrs);
		addView(header, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Creates the wrapped view. Called from the constructor. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** True when the wrapped view is scrolled to its top. */
	protected abstract boolean isReadyForPullDown();

	/** True when the wrapped view is scrolled to its end. */
	protected abstract boolean isReadyForPullUp();

	private TextView createLabel(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		label.setPadding(0, pad, 0, pad);
		label.setVisibility(GONE);
		return label;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> l) {
		onRefreshListener = l;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		lastUpdatedLabel = label;
	}

	/** Shows the header and starts a pull-down refresh after delayMillis. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// Goes straight to startPullDownRefresh without directionOf's checks, so it runs even when
		// pull-down is disabled or a request is already in progress.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startPullDownRefresh();
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		refreshing = false;
		header.setVisibility(GONE);
	}

	public void onPullUpRefreshComplete() {
		loading = false;
		footer.setVisibility(GONE);
	}

	private void startPullDownRefresh() {
		refreshing = true;
		showLabel(header, REFRESHING_TEXT);
		if (onRefreshListener != null) {
			onRefreshListener.onPullDownToRefresh(this);
		}
	}

	private void startPullUpRefresh() {
		loading = true;
		showLabel(footer, LOADING_TEXT);
		if (onRefreshListener != null) {
			onRefreshListener.onPullUpToRefresh(this);
		}
	}

	private void showLabel(TextView label, String text) {
		// Only the header gets the second line with the last-updated label; the footer shows just
		// the text.
		if (label == header && lastUpdatedLabel != null) {
			label.setText(text + "\n" + LAST_UPDATED_PREFIX + lastUpdatedLabel);
		} else {
			label.setText(text);
		}
		label.setVisibility(VISIBLE);
	}

	/** Decides from a vertical move whether a pull starts. */
	private int directionOf(float dy) {
		// No new pull starts while a request is running, so the listener is not called again for
		// the same request.
		if (refreshing || loading) {
			return 0;
		}
		// With a slop of 8 px, dy 12 at the list top gives 1 if pull-down is enabled. dy -12 gives
		// -1 only after setPullLoadEnabled(true). dy 5 gives 0 either way.
		if (dy > touchSlop && pullRefreshEnabled && isReadyForPullDown()) {
			return 1;
		}
		if (dy < -touchSlop && pullLoadEnabled && isReadyForPullUp()) {
			return -1;
		}
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDirection = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// The direction is decided once per gesture and kept until the next ACTION_DOWN.
			if (pullDirection == 0) {
				pullDirection = directionOf(ev.getY() - downY);
			}
			break;
		default:
			break;
		}
		// Returning true takes the rest of the gesture from the child, so later events arrive in
		// onTouchEvent.
		return pullDirection != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pullDirection = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullDirection == 0) {
				pullDirection = directionOf(dy);
			}
			if (pullDirection > 0) {
				// With a 180 px trigger, dy 100 shows PULL_DOWN_TEXT and dy 200 shows
				// RELEASE_TEXT; the footer mirrors this using -dy.
				showLabel(header, dy >= triggerDistance ? RELEASE_TEXT : PULL_DOWN_TEXT);
			} else if (pullDirection < 0) {
				showLabel(footer, -dy >= triggerDistance ? RELEASE_TEXT : PULL_UP_TEXT);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a real release can trigger a request; ACTION_CANCEL always just hides the
			// label.
			boolean release = ev.getActionMasked() == MotionEvent.ACTION_UP;
			if (pullDirection > 0) {
				if (release && dy >= triggerDistance) {
					startPullDownRefresh();
				} else {
					header.setVisibility(GONE);
				}
			} else if (pullDirection < 0) {
				if (release && -dy >= triggerDistance) {
					startPullUpRefresh();
				} else {
					footer.setVisibility(GONE);
				}
			}
			pullDirection = 0;
			return true;
		default:
			return super.onTouchEvent(ev);
		}
	}
}
