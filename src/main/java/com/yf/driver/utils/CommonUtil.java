/*
 * Small unrelated helpers for dialing, hiding the keyboard, checking digits, parsing date strings
 * and setting up a web view.
 */
package com.yf.driver.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CommonUtil {

	/** Opens the dialer with the number. */
	public static void mackCall(Context ctx, String phone) {
		// ACTION_DIAL only fills in the dialer; the user still places the call.
		ctx.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	public static void hideSoftKeyboard(View v) {
		InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	public static boolean allIsNum(String s) {
		// Needs one or more digits and nothing else, so "" and "12a" give false.
		return s != null && s.matches("\\d+");
	}

	/** "yyyy-MM-dd", "yyyy-MM-dd HH:mm" or "yyyy-MM-dd HH:mm:ss" to ms; "" gives 0. */
	public static long parseDateTime(String s) throws ParseException {
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		s = s.trim();
		// The pattern is chosen by trimmed length: 10 characters or fewer use the date-only
		// pattern, up to 16 add hours and minutes, and longer ones add seconds. Parsing uses the
		// default time zone.
		String pattern = s.length() <= 10 ? "yyyy-MM-dd" : s.length() <= 16 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd HH:mm:ss";
		return new SimpleDateFormat(pattern).parse(s).getTime();
	}

	/** Keeps pages inside the web view and shows the load progress on prog. */
	public static void getCommdWebView(WebView web, final ProgressBar prog, Context ctx) {
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps clicked links loading inside this view instead of handing
		// them to another app.
		web.setWebViewClient(new WebViewClient());
		web.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				prog.setProgress(newProgress);
				prog.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
			}
		});
	}
}
