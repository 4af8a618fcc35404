/*
 * Turns JavaScript off and installs a client that loads every link in this view and drives an
 * optional progress dialog from page start and finish events.
 */
package com.yf.driver.base.views;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with JavaScript off that keeps links inside itself and shows the given progress
 * dialog while a page loads.
 */
public class NoJSWebView extends WebView {
	private ProgressDialog progressDialog;

	public NoJSWebView(Context context) {
		this(context, null);
	}

	public NoJSWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(false);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets this WebView load the URL itself instead of handing it to
				// another app.
				return false;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				if (progressDialog != null) {
					progressDialog.show();
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The isShowing check means repeated finish events, for example after redirects,
				// dismiss the dialog only once.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		});
	}

	public void setProgressDialog(ProgressDialog d) {
		progressDialog = d;
	}
}
