package com.yf.driver.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of tabs given as child views, exactly one of them checked (radio-like). Tapping tab i
 * checks it and reports i to the OnTabCheckedListener.
 */
public class FlatTabGroup extends LinearLayout implements View.OnClickListener {

	public interface OnTabCheckedListener {
		void onChecked(FlatTabGroup group, int checkedIndex);
	}

	private OnTabCheckedListener onTabCheckedListener;

	public FlatTabGroup(Context context) {
		super(context);
	}

	public FlatTabGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setOnClickListener(this);
		}
	}

	/** Checks the tab at index (without calling the listener). */
	public void setSelection(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			View tab = getChildAt(i);
			tab.setSelected(i == index);
			if (tab instanceof Checkable) {
				((Checkable) tab).setChecked(i == index);
			}
		}
	}

	public void setOnTabCheckedListener(OnTabCheckedListener l) {
		onTabCheckedListener = l;
	}

	@Override
	public void onClick(View v) {
		int index = indexOfChild(v);
		setSelection(index);
		if (onTabCheckedListener != null) {
			onTabCheckedListener.onChecked(this, index);
		}
	}
}
