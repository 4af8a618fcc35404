/*
 * Starts PushService on connectivity changes and on boot completion. It then records in the static
 * NET_ENABLE flag whether mobile or Wi-Fi is connected, and BaseActivity reads that flag before
 * sending any request.
 */
package com.yf.driver.backgroud.receives;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yf.driver.YFApplication;
import com.yf.driver.backgroud.services.PushService;

public class PushStarter extends BroadcastReceiver {
	private NetworkInfo gprs;
	private NetworkInfo wifi;

	// 网络是否可用
	public static boolean NET_ENABLE = true;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			context.startService(new Intent(context, PushService.class));
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			context.startService(new Intent(context, PushService.class));
		}
		// This check runs for every action the receiver gets, not only the two above, so any
		// delivered broadcast refreshes NET_ENABLE.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		// The device counts as offline only when neither network is connected, and a null
		// NetworkInfo counts as disconnected.
		if ((gprs == null || !gprs.isConnected()) && (wifi == null || !wifi.isConnected())) {
			NET_ENABLE = false;
			YFApplication.YFLog.i("xjj", "net closed!!");
		} else {
			NET_ENABLE = true;
			YFApplication.YFLog.i("xjj", "net connected!!");
		}
	}
}
