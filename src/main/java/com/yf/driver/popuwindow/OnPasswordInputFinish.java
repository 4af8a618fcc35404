/*
 * Callback given the entered password once input is complete.
 */
package com.yf.driver.popuwindow;

/**
 * 输入完成
 */
public interface OnPasswordInputFinish {
	void inputFinish(String password);
}
