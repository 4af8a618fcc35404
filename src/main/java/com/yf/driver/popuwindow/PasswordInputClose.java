/*
 * Callback that PasswordView uses to report that input should close.
 */
package com.yf.driver.popuwindow;

/**
 * 关闭窗口
 */
public interface PasswordInputClose {
	void onClose();
}
