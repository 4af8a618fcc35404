package com.yf.driver.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * A plain title-less dialog whose content the caller sets.
 */
public class TipDialog extends Dialog {

	public TipDialog(Context context) {
		this(context, true, true);
	}

	/**
	 * @param cancelable closes on the back key
	 * @param cancelOnTouchOutside closes on a touch outside the content
	 */
	public TipDialog(Context context, boolean cancelable, boolean cancelOnTouchOutside) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setCancelable(cancelable);
		setCanceledOnTouchOutside(cancelOnTouchOutside);
	}
}
