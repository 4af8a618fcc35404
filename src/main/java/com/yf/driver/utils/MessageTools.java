/*
 * Builds and shows an AlertDialog in one call each. The overloads that take resource ids resolve
 * them to strings and delegate to the String versions. The short showDialogOk forms give a
 * cancelable dialog with no OK listener.
 */
package com.yf.driver.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

import com.yf.driver.R;

/** Alert dialogs; a null listener just dismisses. */
public class MessageTools {

	public static void showDialogOk(Context c, int msgRes) {
		showDialogOk(c, c.getString(msgRes), true, null);
	}

	public static void showDialogOk(Context c, String msg) {
		showDialogOk(c, msg, true, null);
	}

	public static void showDialogOk(Context c, int msgRes, boolean cancelable, OnClickListener onOk) {
		showDialogOk(c, c.getString(msgRes), cancelable, onOk);
	}

	public static void showDialogOk(Context c, String msg, boolean cancelable, OnClickListener onOk) {
		// The OK label is always the app's btn_text_ok string; only the message, cancelable flag
		// and listener vary.
		new AlertDialog.Builder(c).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(R.string.btn_text_ok, onOk).show();
	}

	public static void showDialog(Context c, String title, String msg, boolean cancelable, String okText, OnClickListener onOk) {
		// With cancelable false, the dialog closes only through its buttons.
		new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(okText, onOk).show();
	}

	public static void showDialog(Context c, String title, String msg, boolean cancelable, String okText, OnClickListener onOk,
			String cancelText, OnClickListener onCancel) {
		new AlertDialog.Builder(c).setTitle(title).setMessage(msg).setCancelable(cancelable)
				.setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel).show();
	}

	public static void showDialog(Context c, int titleRes, int msgRes, boolean cancelable, int okTextRes, OnClickListener onOk,
			int cancelTextRes, OnClickListener onCancel) {
		// Each id is resolved with c.getString, so an invalid id throws here before any dialog is
		// built.
		showDialog(c, c.getString(titleRes), c.getString(msgRes), cancelable, c.getString(okTextRes), onOk,
				c.getString(cancelTextRes), onCancel);
	}

	public static void showDialog(Context c, String title, View content, boolean cancelable, String okText, OnClickListener onOk,
			String cancelText, OnClickListener onCancel) {
		// Works like the two-button text dialog, except that content replaces the message as the
		// dialog body.
		new AlertDialog.Builder(c).setTitle(title).setView(content).setCancelable(cancelable)
				.setPositiveButton(okText, onOk).setNegativeButton(cancelText, onCancel).show();
	}
}
