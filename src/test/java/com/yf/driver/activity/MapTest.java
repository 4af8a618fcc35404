package com.yf.driver.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps2d.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yf.driver.AllConsts;
import com.yf.driver.AppTestCase;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.net.http.response.IdexOrderResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The order map (FilterMapActivity, grab mode): markers for the offered orders, the order dialog, grab, the result.
 * IndexNewActivity embeds it through LocalActivityManager, whose launch Robolectric can't run (IPackageManager
 * .getSdkSandboxPackageName), so the map is started here with the stack values IndexNewActivity puts (INA:314-319)
 * and fed the polled orders as INA's receiver does (INA:254-292).
 */
public class MapTest extends AppTestCase {

    @Test
    public void offeredOrdersReachTheMapAndOneIsGrabbedThere() throws Exception {
        IndexActivity home = home();
        waitFor("the order poll", () -> text(home, R.id.index_order_info_address_txt).contains("起点"));
        YFApplication app = (YFApplication) home.getApplication();
        IndexNewActivity.ReceiverCallbackToken token = new IndexNewActivity().new ReceiverCallbackToken();
        app.putValue2Stack("map_action", "map_action_harry_order");
        app.putValue2Stack(IndexNewActivity.ORDER_RECEIVER_CALL_BACK_TOKEN_KEY, token);
        app.putValue2Stack("map_init_data", new ArrayList<IdexOrderResponse.IndexOrderInfo>());
        FilterMapActivity map = start(FilterMapActivity.class);

        String polled = AllConsts.cache.onceCache.getBaseDataTypeValue("order_in_cache_key", String.class, "");
        List<IdexOrderResponse.IndexOrderInfo> orders = new Gson().fromJson(polled,
                new TypeToken<List<IdexOrderResponse.IndexOrderInfo>>() { }.getType());
        token.callback.onReceive(orders);
        assertEquals(3, map.markerInfoses.size());
        Marker marker = null;
        for (Marker m : map.markers) {
            if (m.getObject() != null && "1002".equals(((IdexOrderResponse.IndexOrderInfo) m.getObject()).orderId)) {
                marker = m;
            }
        }
        map.onInfoWindowClick(marker);
        View dialog = map.harryOrderDialog.findViewById(R.id.ok_btn).getRootView();
        assertTrue(((TextView) dialog.findViewById(R.id.index_order_info_address_txt)).getText().toString()
                .contains("途经点(2)：北京市东城区东直门内大街5号"));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ok_btn).getVisibility());

        dialog.findViewById(R.id.ok_btn).performClick();
        waitFor("the grab result", () -> shadowOf(map).peekNextStartedActivity() != null);
        Intent result = shadowOf(map).getNextStartedActivity();
        assertEquals(HarrayOrderResultActivity.class.getName(), result.getComponent().getClassName());
        HarrayOrderResultActivity shown = start(HarrayOrderResultActivity.class, result);
        assertTrue(text(shown, R.id.harry_order_num).contains("YF20240501002"));
        assertTrue(text(shown, R.id.harry_order_sender_phone).contains("13700000003"));
    }
}
