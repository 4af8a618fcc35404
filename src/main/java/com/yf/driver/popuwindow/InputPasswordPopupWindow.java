/*
 * Builds a focusable popup whose content is a PasswordView, and hands that view the finish and
 * close callbacks given by the caller. The window is full width and as tall as its content; the
 * caller positions and shows it.
 */
package com.yf.driver.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yf.driver.R;

/**
 * 实现自定义的popuwidow
 *
 */
public class InputPasswordPopupWindow extends PopupWindow {
	private View mMenuView;
	PasswordView pwdView;
	public InputPasswordPopupWindow(Activity context,OnPasswordInputFinish inputFinish,PasswordInputClose inputClose) {
		super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.popu_window_pay_password_in_through, null);
        pwdView = (PasswordView) mMenuView.findViewById(R.id.pwd_view);
		// Both callbacks go straight to the PasswordView; nothing in this window calls them
		// itself.
		pwdView.setInputClose(inputClose);
		pwdView.setOnFinishInput(inputFinish);

        setContentView(mMenuView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);
        // The colour is ARGB: black with alpha 0xB0 (176 of 255), so whatever lies behind the
        // popup's area shows through dimmed.
        ColorDrawable dw = new ColorDrawable(0xB0000000);
        setBackgroundDrawable(dw);
	}

}
