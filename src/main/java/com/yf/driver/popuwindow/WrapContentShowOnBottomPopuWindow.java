/*
 * Builds a white popup whose content is a vertical stack: a nav row with two equal-width buttons
 * on top, and below it a frame that holds one view supplied by the caller. Clicks on either button
 * come back to this object through onClick. onClick routes them by view id to onCloseBtnClick or
 * onOKBtnClick, and both of those dismiss the window.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.driver.R;

/**
 * A full-width, content-high popup shown just below a target view: a nav bar (id
 * popu_window_nav_view) with close (popu_window_left) and OK (popu_window_right) buttons above
 * the view given to setShowView.
 */
public class WrapContentShowOnBottomPopuWindow extends NormalPopuWindow implements View.OnClickListener {
	/**
	 * Holds at most one view at a time, because setShowView empties it before adding.
	 */
	private final FrameLayout contentFrame;

	public WrapContentShowOnBottomPopuWindow(Context ctx) {
		super(new LinearLayout(ctx), LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		LinearLayout root = (LinearLayout) getContentView();
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout nav = new LinearLayout(ctx);
		nav.setId(R.id.popu_window_nav_view);
		nav.setGravity(Gravity.CENTER_VERTICAL);
		// Width 0 with weight 1 on both buttons splits the row evenly between them.
		nav.addView(navButton(ctx, R.id.popu_window_left, android.R.string.cancel),
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		nav.addView(navButton(ctx, R.id.popu_window_right, android.R.string.ok),
				new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
		root.addView(nav, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		contentFrame = new FrameLayout(ctx);
		root.addView(contentFrame, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private TextView navButton(Context ctx, int id, int text) {
		TextView button = new TextView(ctx);
		button.setId(id);
		button.setText(text);
		button.setGravity(Gravity.CENTER);
		// Twelve dp converted to pixels and truncated, so at density 2.0 this is 24 px on every
		// side.
		int pad = (int) (12 * ctx.getResources().getDisplayMetrics().density);
		button.setPadding(pad, pad, pad, pad);
		button.setOnClickListener(this);
		return button;
	}

	/** Shows v (full width, its own height) below the nav bar. */
	public void setShowView(View v) {
		// A view can have only one parent, so v is first detached from wherever it sits; adding it
		// while still attached would throw.
		if (v.getParent() != null) {
			((ViewGroup) v.getParent()).removeView(v);
		}
		contentFrame.removeAllViews();
		contentFrame.addView(v, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/** Shows the window directly below anchor. */
	public void showUnderTarget(View anchor) {
		// A call made while the window is already visible does nothing.
		if (!isShowing()) {
			showAsDropDown(anchor);
		}
	}

	public void onCloseBtnClick() {
		dismiss();
	}

	public void onOKBtnClick() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popu_window_left) {
			onCloseBtnClick();
		} else if (v.getId() == R.id.popu_window_right) {
			onOKBtnClick();
		}
	}
}
