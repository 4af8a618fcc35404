/*
 * Full-screen host for one web page. It loads the URL from the "load_url" extra into a web view
 * that CommonUtil.getCommdWebView sets up with a progress bar. The top-bar left button and the
 * back key both step back through the page history before closing.
 */
package com.yf.driver.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.utils.CommonUtil;

public class Av_Commd_WebView extends Activity {

	WebView web;
	ProgressBar prog;
	Context context;
	TopBarView topBarView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_commd_webview);
		context = this;
		iniBasic();
	}

	private void iniBasic() {
		prog = (ProgressBar) findViewById(R.id.han_commd_webview_progress);
		web = (WebView) findViewById(R.id.han_commd_webview);
		topBarView = (TopBarView) findViewById(R.id.top);
		CommonUtil.getCommdWebView(web, prog, context);
		topBarView.setLeftButtonListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (web.canGoBack()) {
					web.goBack();
				} else {
					finish();
				}
			}
		});
		doLoad();
	}

	private void doLoad() {
		String url = getIntent().getStringExtra("load_url");
		// A missing or empty URL leaves the page blank and logs nothing.
		if (!TextUtils.isEmpty(url)) {
			web.loadUrl(url);
			YFApplication.YFLog.i("xjj", "app  commond webview load url --> " + url);
		}
	}

	@Override
	public void onBackPressed() {
		if (web.canGoBack()) {
			web.goBack();
		} else {
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Destroys the WebView along with the activity so its resources are released.
		web.destroy();
	}
}
