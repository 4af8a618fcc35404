/*
 * Shows one of two fixed web pages, chosen by an integer extra, in a NoJSWebView. An optional
 * string extra replaces the top bar title.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.NoJSWebView;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.utils.MessageTools;

public class NOJSWebActivity extends BaseActivity {
	public static final String webAction = "web_action";
	public static final String windowTitle = "web_window_title";
	public static final int ACTION_CODE_4_DRIVER_RULES = 1;
	public static final int ACTION_CODE_4_REG_NOTIFY = 2;
	
	final String drverRulesUrl = RequestUrl.getWebViewPath("/driver_code.htm");
	final String regNotifyUrl = RequestUrl.getWebViewPath("/driver_reg_code.htm");
	
	NoJSWebView webView;
	TopBarView topBarView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_rules_layout);
		webView = (NoJSWebView) findViewById(R.id.webview);
		webView.setProgressDialog(progressDialog);
		topBarView = (TopBarView) findViewById(R.id.base_top_bar);
		// A missing extra gives -1, which matches no case, so the unknown-action dialog is shown.
		int actionCode = getIntent().getIntExtra(webAction, -1);
		String windowTitleStr = getIntent().getStringExtra(windowTitle);
		if(!TextUtils.isEmpty(windowTitleStr)){
			topBarView.setTitleText(windowTitleStr);
		}
		String url = null;
		switch (actionCode) {
		case ACTION_CODE_4_DRIVER_RULES:
			url = drverRulesUrl;
			break;
		case ACTION_CODE_4_REG_NOTIFY:
			url = regNotifyUrl;
			break;
		default:
			MessageTools.showDialogOk(this, R.string.webview_action_unkown);
			break;
		}
		// url stays null for unknown codes, so nothing is loaded in that case.
		if(!TextUtils.isEmpty(url)){
			webView.loadUrl(url);
		}
	}
}
