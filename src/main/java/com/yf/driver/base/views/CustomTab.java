package com.yf.driver.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs given as child views (separators may sit between them). Clicking a child selects
 * it and reports its child index; clicks are ignored while the group is disabled.
 */
public class CustomTab extends LinearLayout implements View.OnClickListener {

	public interface TabChangeListener {
		void onTabChange(int tabIndex, View container);
	}

	private TabChangeListener tabChangeListener;

	public CustomTab(Context context) {
		super(context);
	}

	public CustomTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
	}

	public void setTabChangeListener(TabChangeListener l) {
		tabChangeListener = l;
	}

	/** Marks the child at index as the selected tab. */
	public void setCurrentTab(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == index);
		}
	}

	@Override
	public void onClick(View v) {
		if (!isEnabled()) {
			return;
		}
		int index = indexOfChild(v);
		setCurrentTab(index);
		if (tabChangeListener != null) {
			tabChangeListener.onTabChange(index, this);
		}
	}
}
