/*
 * Shows the outcome of a voucher or get operation. The caller passes "voucher" or "get" under
 * JUMP_FROM_KEY; the screen then reads the amount from the application's value stack and sets the
 * title, result text and bottom tip to match. A missing or unknown value leaves the layout as
 * inflated.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.TopBarView;

/**
 * 得到钱多少
 */
public class VoucherOrGetResultActivity extends BaseActivity {

	public static final String JUMP_FROM_KEY = "jump_from";
	public static final String MONEY_KEY = "money_key";
	public static final String FROM_VOUCHER = "voucher";
	public static final String FROM_GET = "get";

	TextView optionTip;

	TopBarView topBarView;

	View bottomTip4Get;
	TextView resultText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voucher_or_get_result);
		resultText = (TextView) findViewById(R.id.option_tip_text);
		bottomTip4Get = findViewById(R.id.option_bottom_tip);
		topBarView = (TopBarView) findViewById(R.id.top);
		// The views must be looked up before initWindow fills them.
		initWindow();
	}

	private void initWindow() {

		String jumpFrom = getIntent().getStringExtra(JUMP_FROM_KEY);

		if (!TextUtils.isEmpty(jumpFrom)) {
			YFApplication app = (YFApplication) getApplication();
			// The key is this class's string form followed by MONEY_KEY, so the amount must have
			// been stored under that same combined key; "0.0" is used when none is found.
			String money = app.getValueFromStack(getClass() + MONEY_KEY, String.valueOf(0.0));
			String moneyText;
			if (FROM_VOUCHER.equals(jumpFrom)) {
				topBarView.setTitleText(R.string.voucher_result_window_title);
				moneyText = getString(R.string.voucher_result_voucher_success, money);
				// The amount is formatted into one string, which is then formatted with the red
				// colour's int value into the final tip.
				resultText.setText(getString(R.string.voucher_result_voucher_success_tip, moneyText, getResources().getColor(R.color.red_4_font)));
				bottomTip4Get.setVisibility(View.GONE);
			} else if (FROM_GET.equals(jumpFrom)) {
				topBarView.setTitleText(R.string.get_result_window_title);
				moneyText = getString(R.string.voucher_result_voucher_success, money);
				resultText.setText(getString(R.string.voucher_result_get_success_tip, moneyText, getResources().getColor(R.color.red_4_font)));
				// The bottom tip is shown only for the get result.
				bottomTip4Get.setVisibility(View.VISIBLE);
			}
		}

	}

}
