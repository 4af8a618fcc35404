/*
 * Full-screen popup built from popu_menu_content, with left and right image buttons, a title text,
 * a content frame and an empty_view frame. Callers place their own view into the content frame
 * with setShowView. showUnderTarget shows the window at the bottom of the screen, then sets the
 * height of a spacer in empty_view to the target's bottom edge. A click on either button first
 * dismisses the window, then runs the onCloseBtnClick or onOKBtnClick hook, which are empty here
 * for subclasses to override.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yf.driver.R;

/**
 * 只有标题的视图
 * 
 *
 */
public class ScaleContentPopuWindow extends NormalPopuWindow implements
		OnClickListener {
	protected Context mContext;
	protected FrameLayout contentFrame;
	protected View popView;
	protected FrameLayout empty_view;
	protected ImageView leftMenu;
	protected ImageView rightMenu;
	protected TextView windowTitle;
	private View child;

	public ScaleContentPopuWindow(Context ctx) {

		super(LayoutInflater.from(ctx).inflate(R.layout.popu_menu_content,
				null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		mContext = ctx;
		// popView is the inflated popu_menu_content root; every view lookup below goes through it.
		popView = getContentView();

		contentFrame = (FrameLayout) popView.findViewById(R.id.popu_menu_parent);
		empty_view = (FrameLayout) popView.findViewById(R.id.empty_view);
		leftMenu = (ImageView) popView.findViewById(R.id.popu_window_left);
		rightMenu = (ImageView) popView.findViewById(R.id.popu_window_right);
		windowTitle = (TextView) popView.findViewById(R.id.popu_window_title);
		rightMenu.setOnClickListener(this);
		leftMenu.setOnClickListener(this);
	}

	public void setShowView(View contentView) {
		setShowView(contentView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
	}

	public void setShowView(View contentView, int width, int height) {
		if (contentView == null) {
			// A null view is rejected at once instead of failing later inside addView.
			throw new RuntimeException("contentview is null!!");
		}
		// A View can have only one parent, and addView throws if it already has one, so the view
		// is detached first.
		if (contentView.getParent() != null) {
			((ViewGroup) contentView.getParent()).removeView(contentView);
		}
		// Views are added rather than swapped, so calling setShowView twice leaves both views in
		// the frame.
		contentFrame.addView(contentView, width, height);
	}

	public void setWindowTitle(int resTitle) {
		String title = mContext.getString(resTitle);
		setWindowTitle(title);
	}
	
	public void setWindowTitle(String title){
		windowTitle.setText(title);
	}

	public void showUnderTarget(View targetView) {
		// The window is shown only if it is hidden; later calls only move the content to a new
		// offset.
		if (!isShowing()) {
			showAtLocation(targetView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		int dy = 0;
		// With a null target dy stays 0, which collapses the spacer.
		if (targetView != null) {
			int[] position = new int[2];
			targetView.getLocationInWindow(position);
			// Example: a target whose top is at window y 200 and whose height is 48 gives dy 248,
			// so the spacer becomes 248 px tall.
			dy = position[1] + targetView.getHeight();
		}
		translateContent(dy);
	}

	protected void translateContent(int y) {
		// The spacer is created once and then reused; later calls change only its layout params.
		if (child == null) {
			child = new View(mContext);
			child.setBackgroundDrawable(new ColorDrawable(0x00000000));
			empty_view.addView(child);
		}
		// The spacer is 1 px wide and y px tall, and its height is what pushes the content down.
		child.setLayoutParams(new FrameLayout.LayoutParams(1, y));
	}

	public void onCloseBtnClick(){

	}

	public void onOKBtnClick(){

	}

	@Override
	public void onClick(View v) {
		// dismiss runs for every click, before the switch, so the hooks run after the window has
		// already started closing.
		dismiss();
		switch (v.getId()) {
		case R.id.popu_window_left:
			onCloseBtnClick();
			break;
		case R.id.popu_window_right:
			onOKBtnClick();
			break;
		default:
			break;
		}
	}
}
