package com.yf.driver.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;

/**
 * "Registration submitted" screen: closes the registration screen that started it (kept on the
 * application's value stack as "reg2"); its button returns to where registration began.
 */
public class RegisterFinishActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Activity regActivity = ((YFApplication) getApplication()).getValueFromStack("reg2");
		if (regActivity != null) {
			regActivity.finish();
		}
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView tip = new TextView(this);
		tip.setText("注册资料已提交，请等待审核");
		tip.setGravity(Gravity.CENTER);
		layout.addView(tip);
		Button ok = new Button(this);
		ok.setText("完成");
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		layout.addView(ok);
		setContentView(layout);
	}
}
