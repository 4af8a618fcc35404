/*
 * Turns the "com.yf.driver.bgorderpush" broadcast into a status-bar notification. JPushService
 * sends that broadcast when it sees an unseen order. The notification has its own ring and
 * vibration and opens IndexActivity when tapped, and any other action is ignored.
 */
package com.yf.driver.backgroud.receives;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.yf.driver.R;
import com.yf.driver.activity.IndexActivity;

/**
 * 后台拉取接收者
 */
public class BgPushBroadcastReceiver extends BroadcastReceiver {

	private NotificationManager notificationManager;

	private NotificationCompat.Builder notification;

	private PendingIntent pendingIntent;

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.yf.driver.bgorderpush".equals(intent.getAction())) {
			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			notification = new NotificationCompat.Builder(context);
			notification.setSmallIcon(R.drawable.ic_launcher);
			notification.setWhen(System.currentTimeMillis());
			notification.setContentTitle("您有新的订单");
			notification.setContentText("快去抢单吧");
			notification.setTicker("您有新的订单");
			// Builds an android.resource URI from the package name and the raw resource id, so the
			// notification plays the bundled new-order ring instead of the default sound.
			Uri soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.ring_4_new_orders);
			notification.setSound(soundUri);
			// Only vibration is taken from the defaults, so the sound set above stays in place.
			notification.setDefaults(Notification.DEFAULT_VIBRATE);

			notification.setAutoCancel(true);
			Intent intentS = new Intent(context, IndexActivity.class);
			pendingIntent = PendingIntent.getActivity(context, 0, intentS,
					PendingIntent.FLAG_UPDATE_CURRENT);
			notification.setContentIntent(pendingIntent);
			// The fixed id 0 makes each new-order notification replace the previous one rather
			// than stack.
			notificationManager.notify(0, notification.build());
		}
	}

}
