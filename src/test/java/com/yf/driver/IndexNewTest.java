package com.yf.driver;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.amap.api.maps2d.MapView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.driver.activity.ChargeRulesActivity;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.IndexNewActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.activity.MapActivity;
import com.yf.driver.activity.OrderDetailsActivity;
import com.yf.driver.backgroud.services.PushService;
import com.yf.driver.net.http.response.IdexOrderResponse;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 3.25: the alternative home screen (nothing starts it; started as the login starts IndexActivity) with the
 * order panel and the embedded order map; and the charge rules page, whose only entries (IA/INA popup menus) are
 * never shown, started as Android may.
 */
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class IndexNewTest extends AppTestCase {

    @After
    public void stopPolls() {
        PushService.removeBackgroudTask(IndexNewActivity.class + "index_order_gettor_name");
        PushService.removeBackgroudTask(IndexNewActivity.class + "quetry_new_messages");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ordersArePolledShownOnTheMapAndGrabbed() throws Exception {
        Robolectric.buildService(PushService.class).create();
        LoginNewActivity login = start(LoginNewActivity.class);
        ((EditText) login.findViewById(R.id.login_phone_input)).setText(PHONE);
        ((EditText) login.findViewById(R.id.login_pwd_input)).setText(PASSWORD);
        login.findViewById(R.id.login_view_submit_btn).performClick();
        waitFor("login", () -> shadowOf(login).peekNextStartedActivity() != null);
        Intent home = nextStarted(login);
        assertEquals(IndexActivity.class.getName(), home.getComponent().getClassName());
        IndexNewActivity index = start(IndexNewActivity.class, home.setClass(login, IndexNewActivity.class));

        ViewPager pager = (ViewPager) index.findViewById(R.id.contentPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0).findViewById(R.id.harry_order_btn) != null);
        View map = pager.getChildAt(1).findViewById(R.id.map); // the map page is FilterMapActivity's window
        assertTrue(map instanceof MapView);
        waitFor("the order poll", () -> text(index, R.id.index_order_info_address_txt).contains("起点"));
        List<IdexOrderResponse.IndexOrderInfo> polled = new Gson().fromJson(
                AllConsts.cache.onceCache.getBaseDataTypeValue("order_in_cache_key", String.class, ""),
                new TypeToken<List<IdexOrderResponse.IndexOrderInfo>>() { }.getType());
        assertTrue(text(index, R.id.index_order_info_address_txt).contains(polled.get(0).origin));

        Field shown = MapActivity.class.getDeclaredField("markerInfoses"); // the map's markers
        shown.setAccessible(true);
        List<MapActivity.MarkerInfos> onMap = (List<MapActivity.MarkerInfos>) shown.get(map.getContext());
        assertEquals(polled.size(), onMap.size());
        assertEquals(polled.get(0).orderId, ((IdexOrderResponse.IndexOrderInfo) onMap.get(0).data).orderId);

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the countdown before a grab
        assertTrue(index.findViewById(R.id.harry_order_btn).isEnabled());
        index.findViewById(R.id.harry_order_btn).performClick();
        waitFor("the order details", () -> shadowOf(index).peekNextStartedActivity() != null);
        assertEquals(OrderDetailsActivity.class.getName(), nextStarted(index).getComponent().getClassName());
        assertEquals(polled.get(0).orderId, ((YFApplication) index.getApplication()).getValueFromStack("order_details_num"));
    }

    @Test
    public void chargeRulesLoadServerPage() {
        ChargeRulesActivity rules = start(ChargeRulesActivity.class);
        assertEquals(server.url() + "/charge_rules.htm",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
