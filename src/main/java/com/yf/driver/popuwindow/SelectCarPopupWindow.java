/*
 * Full-screen focusable popup whose only content is a CustomerListView, using the caller's adapter
 * and item click listener. The window does not react to item clicks itself, so closing it after a
 * choice is up to the listener.
 */
package com.yf.driver.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.yf.driver.R;
import com.yf.driver.customer_view.CustomerListView;

public class SelectCarPopupWindow extends PopupWindow {
	private View mMenuView;
	private CustomerListView listView;

	public SelectCarPopupWindow(Activity context, SelectCarAdapter mAdapter,
			AdapterView.OnItemClickListener itemClickListener) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_window_selectcar_list, null);
		listView = (CustomerListView) mMenuView.findViewById(R.id.base_list);
		listView.setAdapter(mAdapter);
		// Item clicks go only to the caller's listener; this window adds no behaviour of its own.
		listView.setOnItemClickListener(itemClickListener);
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// ARGB black at alpha 0xB0 dims everything outside the list content.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
	}

}
