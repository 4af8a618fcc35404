/*
 * Counts down on a button, keeping it unclickable and relabelled with the seconds left, then
 * restores its normal text, background and colour.
 */
package com.yf.driver.utils;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;

/** 60 s countdown on the "get check code" button after a code was requested. */
public class CheckCodeTimer extends CountDownTimer {

	private final TextView button;

	public CheckCodeTimer(TextView button) {
		// The total length in ms comes from AllConsts.app.getCheckCode, and onTick runs about once
		// a second.
		super(AllConsts.app.getCheckCode, 1000);
		this.button = button;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		button.setClickable(false);
		// Shows whole seconds left, rounded down, so 45 900 ms shows 45.
		button.setText(button.getResources().getString(R.string.register_view_re_get_check_code_btn_text, millisUntilFinished / 1000 + ""));
		button.setBackgroundResource(R.drawable.get_checkcode_btn_pressed_shape);
		button.setTextColor(Color.parseColor("#ffffff"));
	}

	@Override
	public void onFinish() {
		button.setText(button.getResources().getString(R.string.register_view_get_check_code_btn_text));
		button.setBackgroundResource(R.drawable.get_checkcode_btn_shape);
		button.setTextColor(Color.parseColor("#1a1a1a"));
		button.setClickable(true);
	}
}
