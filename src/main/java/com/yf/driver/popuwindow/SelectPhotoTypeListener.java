/*
 * Receives the popup, the photo type and the way, which SelectUploadPhotoDialog sends as "take" or
 * "select".
 */
package com.yf.driver.popuwindow;

import android.widget.PopupWindow;

import com.yf.driver.activity.Register3NewActivity;

public interface SelectPhotoTypeListener {
	public void select(PopupWindow window,Register3NewActivity.SelectType type,String way);
}
