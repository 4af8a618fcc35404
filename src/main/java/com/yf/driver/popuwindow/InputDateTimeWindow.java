/*
 * Sends clicks on the views with ids popu_window_left and popu_window_right to onCloseBtnClick and
 * onOKBtnClick. This override does not call dismiss, and any other id is ignored.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.view.View;

import com.yf.driver.R;

public class InputDateTimeWindow extends WrapContentShowOnBottomPopuWindow {
	
	public InputDateTimeWindow(Context ctx) {
		super(ctx);
	}

	@Override
	public void onClick(View v) {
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
