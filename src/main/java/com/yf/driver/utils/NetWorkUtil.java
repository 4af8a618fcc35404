/*
 * Reports the type of the currently connected network.
 */
package com.yf.driver.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

	/** The active network's type (ConnectivityManager.TYPE_*), -1 when there is none. */
	public static int getAPNType(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A missing service, no active network, or one that is not connected all give -1.
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}
}
