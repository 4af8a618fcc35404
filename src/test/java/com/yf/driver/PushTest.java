package com.yf.driver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.backgroud.receives.PushStarter;
import com.yf.driver.backgroud.services.JPushService;
import com.yf.driver.backgroud.services.PushService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1.1, 1.7, 1.8: process start, the new-order poll and its notification, the network flag. */
public class PushTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newOrderNotifiesOnce() {
        login();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notes = shadowOf(nm);
        ServiceController<JPushService> poll = Robolectric.buildService(JPushService.class, startedService(JPushService.class));
        try {
            poll.create().startCommand(0, 1);
            waitFor("the notification", () -> notes.size() == 1);
            Notification n = notes.getAllNotifications().get(0);
            assertEquals("您有新的订单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("快去抢单吧", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("ring_4_new_orders", app.getResources().getResourceEntryName(
                    Integer.parseInt(n.sound.getLastPathSegment())));
            assertEquals(IndexActivity.class.getName(),
                    shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

            // the same first order again: no second notification
            nm.cancelAll();
            poll.get().requestNewOrder();
            settle();
            assertEquals(0, notes.size());
        } finally {
            poll.destroy();
        }
    }

    @Test
    public void offlineRequestsShowNoNetTip() {
        assertTrue(startedService(PushService.class) != null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertFalse(PushStarter.NET_ENABLE);
        assertTrue(startedService(PushService.class) != null);

        submit(LoginNewActivity.class, PHONE, PASSWORD);
        assertEquals(app.getString(R.string.no_inter_net_tip), dialogMessage());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        assertTrue(PushStarter.NET_ENABLE);
    }
}
