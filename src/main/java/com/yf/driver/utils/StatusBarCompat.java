package com.yf.driver.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.WindowManager;

/** Colours the status bar in the app's blue. */
public class StatusBarCompat {

	public static void compat(Activity a) {
		a.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		a.getWindow().setStatusBarColor(Color.parseColor("#0098EE"));
	}
}
