package com.yf.driver.popuwindow;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A focusable PopupWindow over contentView that closes on a touch outside or on back.
 */
public class NormalPopuWindow extends PopupWindow {

	public NormalPopuWindow(View contentView, int width, int height) {
		super(contentView, width, height, true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setOutsideTouchable(true);
	}
}
