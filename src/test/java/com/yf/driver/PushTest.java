/*
 * Exercises the background side of the app. The new-order poll must notify once and start a single
 * timer; the network broadcast flips PushStarter.NET_ENABLE and the login's no-network tip; the
 * home screen's order poll must begin once PushService starts. Requests are also checked to run
 * one per tag at a time. Request counting works by swapping HttpRequestTask's static OkHttp client
 * for a clone that carries a counting interceptor. The timer helper counts threads carrying the
 * default name java.util.Timer gives them.
 */
package com.yf.driver;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.squareup.okhttp.OkHttpClient;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.backgroud.receives.PushStarter;
import com.yf.driver.backgroud.services.JPushService;
import com.yf.driver.backgroud.services.PushService;
import com.yf.driver.base.BaseAsyncTask;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.net.http.RequestUrl;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Process start, the polls and the new-order notification, one request per tag, the network flag. */
public class PushTest extends AppTestCase {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void newOrderNotifiesOnce() {
        login();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notes = shadowOf(nm);
        // The service is built from the intent startedService returns for JPushService.
        ServiceController<JPushService> poll = Robolectric.buildService(JPushService.class, startedService(JPushService.class));
        // Timer threads that already exist are counted first, so only the one the poll adds is
        // measured.
        long timers = timers();
        try {
            // the home screen starts the poll each time it is created: one timer polls
            poll.create().startCommand(0, 1).startCommand(0, 2);
            // Two start commands still add only one timer thread.
            waitFor("one poll timer", () -> timers() == timers + 1);
            waitFor("the notification", () -> notes.size() == 1);
            Notification n = notes.getAllNotifications().get(0);
            assertEquals("您有新的订单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("快去抢单吧", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The sound URI ends in a resource id, and its entry name must be the new-order ring.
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
            // The finally block destroys the service even when an assertion fails.
            poll.destroy();
        }
    }

    @Test
    public void offlineRequestsShowNoNetTip() {
        // PushService has already been started by the time the test runs.
        assertTrue(startedService(PushService.class) != null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // The started services are cleared before the broadcast so that the later check shows the
        // broadcast itself started PushService again.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Removing both networks and broadcasting the change must turn the network flag off.
        assertFalse(PushStarter.NET_ENABLE);
        assertTrue(startedService(PushService.class) != null);

        submit(LoginNewActivity.class, PHONE, PASSWORD);
        // With the flag off, the login shows the no-network tip.
        assertEquals(app.getString(R.string.no_inter_net_tip), dialogMessage());

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        settle();
        // Putting both networks back and broadcasting again turns the flag on.
        assertTrue(PushStarter.NET_ENABLE);
    }

    @Test
    public void homePollsRunOnceTheServiceStarts() {
        AtomicInteger polls = requests("/Index/driverIndex");
        ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class, loginIntent(PHONE, PASSWORD)).setup();
        home.pause().resume(); // before the service is created
        ServiceController<PushService> service = Robolectric.buildService(PushService.class).create();
        // The order panel fills only once the service is running.
        waitFor("the order panel", () -> text(home.get(), R.id.index_order_info_address_txt).contains("起点"));
        service.destroy();
        Robolectric.buildService(PushService.class).create(); // started again in the same process
        // The count is taken here so that the wait needs a new request from the recreated service.
        int n = polls.get();
        waitFor("the order poll", () -> polls.get() > n);
    }

    @Test
    public void oneRequestPerTagAtATime() {
        AtomicInteger polls = requests("/Index/driverIndex");
        String url = RequestUrl.getRequestPath("/Index/driverIndex");
        new HttpRequestTask("other").setUrl(url).exec();
        new HttpRequestTask("poll").setUrl(url).exec(); // waits behind "other"
        new HttpRequestTask("poll").setUrl(url).exec(); // dropped
        // Only "other" and the first "poll" send requests; settling and checking the count again
        // show that the dropped task never runs.
        waitFor("the requests", () -> polls.get() == 2);
        settle();
        assertEquals(2, polls.get());

        BaseAsyncTask<?, ?, ?> cancelled = new HttpRequestTask("cancel") {
            @Override
            protected void translateParams() {
                // cancel(false) does not interrupt the running task.
                cancel(false); // while it runs
            }
        }.setUrl(url).exec();
        waitFor("the cancelled request", () -> cancelled.getStatus() == AsyncTask.Status.FINISHED);
        new HttpRequestTask("cancel").setUrl(url).exec();
        // A count of 4 means both the self-cancelled task and the next task with the same tag
        // reached the server, so the cancelled one gave up its tag.
        waitFor("the request after it", () -> polls.get() == 4);
    }

    /** Counts the requests to this path. */
    private static AtomicInteger requests(String path) {
        AtomicInteger n = new AtomicInteger();
        OkHttpClient counting = HttpRequestTask.client.clone();
        // Each request is counted when its path ends in the given path, then passed on unchanged.
        counting.interceptors().add(chain -> {
            if (chain.request().url().getPath().endsWith(path)) n.incrementAndGet();
            return chain.proceed(chain.request());
        });
        // Replacing the static client makes every later HttpRequestTask send through the counting
        // copy.
        HttpRequestTask.client = counting;
        return n;
    }

    private static long timers() {
        // java.util.Timer names its threads "Timer-" followed by a number unless a name is given.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }
}
