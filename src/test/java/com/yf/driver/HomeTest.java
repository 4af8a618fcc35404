/*
 * Drives IndexActivity under Robolectric against the test server and checks what the home screen
 * shows and what it starts. Each test gets a logged-in home screen, waits for asynchronous replies
 * with waitFor, then taps views or dialog buttons and inspects the next started intent. The grab
 * tests control timing: they advance the main looper past the grab countdown, and one test wraps
 * the shared HttpRequestTask client so it can hold the grab's reply. call() lets a test act as a
 * second client of the same server, signing and encrypting requests the way the app does, so
 * server state can change underneath the app.
 */
package com.yf.driver;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.yf.driver.activity.Av_Commd_WebView;
import com.yf.driver.activity.Av_UpdateApp;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.MoneyBagNewActivity;
import com.yf.driver.activity.MyOrdersNewActivity;
import com.yf.driver.activity.OrderDetailsNewActivity;
import com.yf.driver.activity.SystemMessageActivity;
import com.yf.driver.net.http.HttpRequestTask;
import com.yf.driver.utils.AESUtils;
import com.yf.driver.utils.CodeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen IndexActivity: header, version check, GPS prompt, ads, order panel, grabbing, rest, alerts, drawer. */
public class HomeTest extends AppTestCase {

    @Test
    public void homeShowsDriverVersionDialogGpsPromptAndAds() {
        Context app = RuntimeEnvironment.getApplication();
        // The GPS provider is turned off before home() creates the screen, so the screen finds it
        // disabled and shows the 请打开GPS prompt checked below.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        IndexActivity home = home();
        waitFor("the driver header", () -> text(home, R.id.index_user_info_name).contains("张建国"));
        // The header counts come from the server's driver data: two deals and a 66% rate, each
        // number with its label on a second line.
        assertEquals("2\n成交数", text(home, R.id.index_top_layout_success_txt));
        assertEquals("66%\n成交率", text(home, R.id.index_top_layout_success_precent_txt));
        assertEquals(View.VISIBLE, home.findViewById(R.id.xxkp_ftop_uck_ok).getVisibility());
        assertEquals(PHONE, text(home, R.id.phoneNumTV));

        tap(dialogWith("请打开GPS").getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming the GPS prompt must start the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(home).getAction());

        // The version dialog only appears after a server reply, so the test waits for it; its
        // positive button starts Av_UpdateApp.
        waitFor("the version dialog", () -> dialogWith("优化抢单提醒") != null);
        tap(dialogWith("优化抢单提醒").getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(Av_UpdateApp.class.getName(), nextStarted(home).getComponent().getClassName());

        // the ads popup comes only when the carousel request's type reaches the server encoded
        waitFor("the ads popup", () -> popup() != null);
        PopupWindow ads = popup();
        assertTrue(ads.isShowing());
        // The slider's first child is the pager whose children are the ad pages. Clicking the
        // first page opens Av_Commd_WebView, with load_url pointing at the ad page under the
        // server's URL.
        ViewGroup pager = (ViewGroup) ((ViewGroup) ads.getContentView().findViewById(R.id.slider)).getChildAt(0);
        waitFor("the first ad", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        Intent ad = nextStarted(home);
        assertEquals(Av_Commd_WebView.class.getName(), ad.getComponent().getClassName());
        assertEquals(server.url() + "/page/ad_1.htm", ad.getStringExtra("load_url"));
    }

    @Test
    public void orderPanelCountsDownAndGrabOpensDetails() throws Exception {
        IndexActivity home = home();
        waitFor("the order panel", () -> text(home, R.id.index_order_info_address_txt).contains("起点：北京市朝阳区建国路88号"));
        assertTrue(text(home, R.id.index_order_info_address_txt).endsWith("终点：北京市海淀区中关村大街1号"));
        assertEquals("预估运费：120.00元", text(home, R.id.index_order_info_price_txt));
        assertEquals("客户要求：需要搬运", text(home, R.id.index_order_info_client_comm_txt));
        assertEquals("支付方式：在线支付", text(home, R.id.index_order_pay_type_txt));
        assertFalse(home.findViewById(R.id.harry_order_btn).isEnabled());
        // Moving the main looper clock forward four seconds runs out the grab countdown. Before
        // that the grab button is disabled; afterwards the timer text reads 可抢单.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("可抢单", text(home, R.id.index_bootom_order_info_timer_munite_txt));

        // sent tells the test that the grab request has gone out; reply holds that request inside
        // the interceptor until the test releases it.
        CountDownLatch sent = new CountDownLatch(1), reply = new CountDownLatch(1); // the grab's reply is held
        // The static client is replaced by a clone that carries the interceptor, so every request
        // the app sends after this point passes through it.
        HttpRequestTask.client = HttpRequestTask.client.clone();
        HttpRequestTask.client.interceptors().add(chain -> {
            // Only the orderRob URL is held. Other requests, such as the order poll, go through at
            // once, which lets the poll below finish while the grab is still waiting.
            if (chain.request().urlString().contains("/Index/orderRob")) {
                sent.countDown();
                // The interrupt is rethrown as IOException because that is the only checked
                // exception an interceptor's intercept method may throw.
                try { reply.await(); } catch (InterruptedException e) { throw new IOException(e); }
            }
            return chain.proceed(chain.request());
        });
        home.findViewById(R.id.harry_order_btn).performClick();
        // Blocks for up to 30 seconds until the interceptor has seen the grab request.
        assertTrue(sent.await(30, TimeUnit.SECONDS));
        // meanwhile a poll finds no orders (the panel empties): the reply still opens the grabbed order
        shadowOf(getMainLooper()).idle();
        // An empty JSON array in the order cache, followed by the get_order_action broadcast,
        // makes the screen find no orders and clear the panel while the grab reply is still held.
        AllConsts.cache.onceCache.putStringValue("order_in_cache_key", "[]");
        home.sendBroadcast(new Intent("get_order_action"));
        shadowOf(getMainLooper()).idle();
        // Once released, the held reply must still open OrderDetailsNewActivity for order 1001,
        // which is recorded in the application's stack under order_details_num.
        reply.countDown();
        started(home, OrderDetailsNewActivity.class);
        YFApplication app = (YFApplication) home.getApplication();
        assertEquals("1001", app.getValueFromStack("order_details_num"));
    }

    @Test
    public void grabThatAnotherDriverWonShowsServersErrinfo() throws Exception {
        IndexActivity home = home();
        waitFor("the order panel", () -> text(home, R.id.index_order_info_address_txt).contains("建国路88号"));
        // A second driver logs in directly and grabs order 1001 before the app does; the test
        // expects errcode 00001 for this direct grab.
        String token = call("/Public/loginAction", "", "phone", "13900139000", "password", PASSWORD,
                "device_type", "1", "type", "2").getString("token");
        assertEquals("00001", call("/Index/orderRob", token, "orderId", "1001").getString("errcode"));
        // The countdown is run out first so that the grab button is enabled when the test taps it.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));

        home.findViewById(R.id.harry_order_btn).performClick();
        // The app's own grab is then refused: the server's errinfo is shown in a dialog and no
        // activity is started.
        assertEquals("手慢了，该订单已被其他司机抢走", dialogMessage());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void restHidesOrdersSurvivesRestartAndOnlyMessagesAlert() {
        startPolls();
        Intent toHome = loginIntent(PHONE, PASSWORD);
        // The screen is built with a controller rather than start() so that this same instance can
        // be paused, stopped and destroyed below, which simulates a restart.
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class, toHome).setup();
        IndexActivity home = c.get();
        waitFor("the order panel", () -> text(home, R.id.index_order_info_address_txt).contains("起点"));
        // line_match_btn puts the driver into rest, and the xxkp_fp_bottom_canclecar view becomes
        // visible.
        home.findViewById(R.id.line_match_btn).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.xxkp_fp_bottom_canclecar).getVisibility());
        c.pause().stop().destroy();

        // started again: the rest choice is kept, no order is offered, only the unread message alerts
        Vibrator vibrator = (Vibrator) RuntimeEnvironment.getApplication().getSystemService(Context.VIBRATOR_SERVICE);
        // The vibrator history is cleared so that the 500 ms reading below can only come from the
        // restarted screen.
        ShadowVibrator.reset();
        IndexActivity again = start(IndexActivity.class, toHome);
        assertEquals(View.VISIBLE, again.findViewById(R.id.xxkp_fp_bottom_canclecar).getVisibility());
        // A 500 ms vibration is the unread-message alert. After settling, the grab button stays
        // disabled, which shows no order is offered while resting.
        waitFor("the message alert", () -> shadowOf(vibrator).getMilliseconds() == 500);
        settle();
        assertFalse(again.findViewById(R.id.harry_order_btn).isEnabled());

        // send_car_btn ends the rest and hides the rest view again.
        again.findViewById(R.id.send_car_btn).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.xxkp_fp_bottom_canclecar).getVisibility());
    }

    @Test
    public void drawerTopBarAndBack() {
        IndexActivity home = home();
        // index_user_msg_btn opens MyOrdersNewActivity, not the messages screen.
        home.findViewById(R.id.index_user_msg_btn).performClick();
        assertEquals(MyOrdersNewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        // The menu button opens the drawer, whose entries start SystemMessageActivity and
        // MoneyBagNewActivity.
        home.findViewById(R.id.index_user_menu_btn).performClick();
        home.findViewById(R.id.myMessageMenu).performClick();
        assertEquals(SystemMessageActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        home.findViewById(R.id.moneyBagMenu).performClick();
        assertEquals(MoneyBagNewActivity.class.getName(), nextStarted(home).getComponent().getClassName());

        // Back asks for confirmation first. Confirming starts an intent with the HOME category
        // instead of finishing, so the activity is still not finishing afterwards.
        home.onBackPressed();
        AlertDialog exit = dialogWith("是否退出应用");
        tap(exit.getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(nextStarted(home).hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    /** A signed request as another client of the server (AESUtils/CodeUtils as the app signs); the decoded reply. */
    JSONObject call(String path, String token, String... kv) throws Exception {
        // The timestamp in seconds is used twice: it is signed for the sign parameter, and its MD5
        // is the key that encrypts the data.
        String t = String.valueOf(System.currentTimeMillis() / 1000);
        // The data is a list of key|value entries joined by &, each value encoded with CodeUtils,
        // with the token first. The token is an empty string for the login call. For example,
        // call("/Index/orderRob", token, "orderId", "1001") builds
        // token|enc(token)&orderId|enc(1001).
        StringBuilder data = new StringBuilder("token|" + CodeUtils.encodeToString(token));
        // kv must hold key/value pairs; with an odd length, kv[i + 1] throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) {
            data.append('&').append(kv[i]).append('|').append(CodeUtils.encodeToString(kv[i + 1]));
        }
        String url = server.url() + "/wap.php" + path + "?sign=" + AESUtils.getSign(t) + "&data="
                + URLEncoder.encode(AESUtils.encrypt(data.toString(), AESUtils.getMD5(t)), "UTF-8");
        try (InputStream in = new URL(url).openStream()) {
            // The \A delimiter makes Scanner return the whole body as one token; an empty body
            // would throw NoSuchElementException.
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            // The reply body is Base64 of UTF-8 JSON, so it is decoded before parsing.
            return new JSONObject(new String(java.util.Base64.getDecoder().decode(body), "UTF-8"));
        }
    }
}
