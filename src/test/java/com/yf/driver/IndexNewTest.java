package com.yf.driver;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.driver.activity.ChargeRulesActivity;
import com.yf.driver.activity.FilterMapActivity;
import com.yf.driver.activity.HarrayOrderResultActivity;
import com.yf.driver.activity.IndexNewActivity;
import com.yf.driver.activity.MapActivity;
import com.yf.driver.activity.OrderDetailsActivity;
import com.yf.driver.net.http.response.IdexOrderResponse;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alternative home screen (nothing starts it; started as the login starts IndexActivity) with the
 * order panel and the embedded order map, where an order is grabbed from its marker; and the charge rules page,
 * whose only entries (IndexActivity's and IndexNewActivity's popup menus) are never shown, started as Android may.
 */
@Config(shadows = ShadowSdkSandboxActivityAuthority.class)
public class IndexNewTest extends AppTestCase {

    @Test
    @SuppressWarnings("unchecked")
    public void ordersArePolledShownOnTheMapAndGrabbed() throws Exception {
        startPolls();
        IndexNewActivity index = start(IndexNewActivity.class,
                loginIntent(PHONE, PASSWORD).setClass(RuntimeEnvironment.getApplication(), IndexNewActivity.class));

        ViewPager pager = (ViewPager) index.findViewById(R.id.contentPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertTrue(pager.getChildAt(0).findViewById(R.id.harry_order_btn) != null);
        View mapView = pager.getChildAt(1).findViewById(R.id.map); // the map page is FilterMapActivity's window
        assertTrue(mapView instanceof MapView);
        FilterMapActivity map = (FilterMapActivity) mapView.getContext(); // the one LocalActivityManager started
        pager.setCurrentItem(1); // on the map page the top bar's return icon goes back to the orders
        index.findViewById(R.id.index_user_menu_btn).performClick();
        assertEquals(0, pager.getCurrentItem());
        assertNull(dialogWith("是否退出应用"));
        waitFor("the order poll", () -> text(index, R.id.index_order_info_address_txt).contains("起点"));
        Field code = IndexNewActivity.class.getDeclaredField("yaoqingma"); // the invite code, from this server
        code.setAccessible(true);
        waitFor("the invite code", () -> {
            try {
                return "ZJG888".equals(code.get(index));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        List<IdexOrderResponse.IndexOrderInfo> polled = new Gson().fromJson(
                AllConsts.cache.onceCache.getBaseDataTypeValue("order_in_cache_key", String.class, ""),
                new TypeToken<List<IdexOrderResponse.IndexOrderInfo>>() { }.getType());
        assertTrue(text(index, R.id.index_order_info_address_txt).contains(polled.get(0).origin));

        List<MapActivity.MarkerInfos> onMap = (List<MapActivity.MarkerInfos>) field(map, "markerInfoses");
        assertEquals(polled.size(), onMap.size());
        assertEquals(polled.get(0).orderId, ((IdexOrderResponse.IndexOrderInfo) onMap.get(0).data).orderId);

        Marker marker = null; // a tap on the info window of order 1002's marker opens its order dialog
        for (Marker m : (List<Marker>) field(map, "markers")) {
            if (m.getObject() != null && "1002".equals(((IdexOrderResponse.IndexOrderInfo) m.getObject()).orderId)) {
                marker = m;
            }
        }
        map.onInfoWindowClick(marker);
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(((TextView) dialog.findViewById(R.id.index_order_info_address_txt)).getText().toString()
                .contains("途经点(2)：北京市东城区东直门内大街5号"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ok_btn).getVisibility());
        tap(dialog.findViewById(R.id.ok_btn));
        HarrayOrderResultActivity result = start(HarrayOrderResultActivity.class, started(map, HarrayOrderResultActivity.class));
        assertTrue(text(result, R.id.harry_order_num).contains("YF20240501002"));
        assertTrue(text(result, R.id.harry_order_sender_phone).contains("13700000003"));

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // the countdown before a grab
        assertTrue(index.findViewById(R.id.harry_order_btn).isEnabled());
        tap(index, R.id.harry_order_btn);
        started(index, OrderDetailsActivity.class);
        assertEquals(polled.get(0).orderId, ((YFApplication) index.getApplication()).getValueFromStack("order_details_num"));
    }

    /** The map's (package-private) marker lists. */
    private static Object field(Object of, String name) throws Exception {
        Field f = MapActivity.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(of);
    }

    @Test
    public void chargeRulesLoadServerPage() {
        ChargeRulesActivity rules = start(ChargeRulesActivity.class);
        assertEquals(server.url() + "/charge_rules.htm",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
