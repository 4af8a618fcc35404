/*
 * Loads the server's charge rules page into a web view with scripts off, under a top bar titled
 * from user_menu_3.
 */
package com.yf.driver.activity;

import android.os.Bundle;

import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.NoJSWebView;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.RequestUrl;

/**
 * Shows the charge rules page of the server.
 */
public class ChargeRulesActivity extends BaseActivity {
	final String chargeRulesUrl = RequestUrl.getWebViewPath("/charge_rules.htm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_rules_layout);
		TopBarView topBarView = (TopBarView) findViewById(R.id.base_top_bar);
		topBarView.setTitleText(R.string.user_menu_3);
		NoJSWebView webView = (NoJSWebView) findViewById(R.id.webview);
		// progressDialog is inherited from BaseActivity. The web view shows it when the page
		// starts and dismisses it when the page finishes.
		webView.setProgressDialog(progressDialog);
		webView.loadUrl(chargeRulesUrl);
	}
}
