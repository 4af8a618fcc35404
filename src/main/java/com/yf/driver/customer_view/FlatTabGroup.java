package com.yf.driver.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

import com.yf.driver.base.views.CustomTab;

/**
 * A row of tabs given as child views, exactly one of them checked (radio-like). Tapping tab i
 * checks it and reports i to the OnTabCheckedListener.
 */
public class FlatTabGroup extends CustomTab {

	public interface OnTabCheckedListener {
		void onChecked(FlatTabGroup group, int checkedIndex);
	}

	public FlatTabGroup(Context context) {
		super(context);
	}

	public FlatTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Checks the tab at index (without calling the listener). */
	public void setSelection(int index) {
		setCurrentTab(index);
	}

	@Override
	public void setCurrentTab(int index) {
		super.setCurrentTab(index);
		for (int i = 0; i < getChildCount(); i++) {
			if (getChildAt(i) instanceof Checkable) {
				((Checkable) getChildAt(i)).setChecked(i == index);
			}
		}
	}

	public void setOnTabCheckedListener(final OnTabCheckedListener l) {
		setTabChangeListener(new TabChangeListener() {
			@Override
			public void onTabChange(int tabIndex, View container) {
				l.onChecked(FlatTabGroup.this, tabIndex);
			}
		});
	}
}
