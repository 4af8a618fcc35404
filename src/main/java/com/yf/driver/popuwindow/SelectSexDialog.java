/*
 * Full-screen popup with two buttons that report a sex code through choiceListener: 0 for manBtn
 * and 1 for womanBtn. Neither button dismisses the window, so the listener has to close it.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yf.driver.R;

public class SelectSexDialog extends PopupWindow {
	private View mMenuView;

	/**
	 * choice receives only 0 or 1 from this class.
	 */
	public interface choiceListener {
		public void choice(int sex);
	}

	public SelectSexDialog(Context context, final choiceListener listener) {
		super();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_window_select_sex, null);
		Button man = (Button) mMenuView.findViewById(R.id.manBtn);
		Button woman = (Button) mMenuView.findViewById(R.id.womanBtn);
		man.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// manBtn reports 0.
				listener.choice(0);
			}
		});
		woman.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// womanBtn reports 1.
				listener.choice(1);
			}
		});
		setContentView(mMenuView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// ARGB black at alpha 0xB0 gives a translucent backdrop.
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		setBackgroundDrawable(dw);
	}
}
