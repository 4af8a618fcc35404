/*
 * Walks orders through the details screens against the test server. A login followed by a grab
 * makes an order the driver's. Each test then opens a details screen by putting the order id and
 * data type on the application's value stack, and taps the process buttons while checking labels,
 * dialogs and started screens at each step. The screen field holds the lifecycle of the most
 * recently opened details screen, so the clock check can close it. Navigation runs from the
 * details screen, through the route screen's popup, to the guidance screen, whose start node shows
 * where the route begins.
 */
package com.yf.driver;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.yf.driver.activity.BDGuideActivity;
import com.yf.driver.activity.BaiduMapActivity;
import com.yf.driver.activity.FilterMapActivity;
import com.yf.driver.activity.HarrayOrderResultActivity;
import com.yf.driver.activity.IndexActivity;
import com.yf.driver.activity.LoginNewActivity;
import com.yf.driver.activity.MyOrdersActivity;
import com.yf.driver.activity.OrderDetailsActivity;
import com.yf.driver.activity.OrderDetailsNewActivity;
import com.yf.driver.activity.ShareActivity;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.response.HarryOrderResultResponse;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order process on the details screens, from a grab to the review. */
public class OrderProcessTest extends AppTestCase {

    /** Logs in on the login screen, then grabs as IndexActivity's grab button does (GET /Index/orderRob). */
    private void grab(String orderId) {
        // The grab sends the token stored in AllConsts.userInfo, so the login has to reach the
        // home screen before the request is built.
        BaseActivity login = submit(LoginNewActivity.class, PHONE, PASSWORD);
        started(login, IndexActivity.class);
        HashMap<String, String> p = new HashMap<>();
        p.put("orderId", orderId);
        p.put("token", AllConsts.userInfo.token);
        // The request goes out under the tag "grab" from the login activity, and its reply is
        // taken before any details screen opens.
        login.httpRequest(RequestUrl.getRequestPath("/Index/orderRob"), BaseHttpRequstTask.REQUEST_TYPE.GET, p, "grab");
        replies();
    }

    /** The last details screen's lifecycle. */
    private ActivityController<? extends Activity> screen;

    /** Opens a details screen as its callers do: order id and type on the app's value stack. */
    private <T extends Activity> T details(Class<T> type, String orderId, MyOrdersActivity.DATA_TYPE dataType) {
        YFApplication app = (YFApplication) RuntimeEnvironment.getApplication();
        // Both values are placed on the stack before setup runs, so the screen finds them while it
        // is being created.
        app.putValue2Stack("order_details_num", orderId);
        app.putValue2Stack("order_details_type", dataType);
        ActivityController<T> c = Robolectric.buildActivity(type, new Intent(app, type)).setup();
        // Each call replaces this field, so clockEndsWithScreen always closes the screen opened
        // last.
        screen = c;
        replies();
        return c.get();
    }

    /** The clock shown in view clock runs, and stops when its screen (the last details screen) closes. */
    private void clockEndsWithScreen(Activity a, int clock) throws InterruptedException {
        String first = text(a, clock);
        // A change in the shown text proves the clock is running before the screen is closed.
        waitFor("the clock", () -> !text(a, clock).equals(first));
        // The activity a must be the screen stored in the field; otherwise the check would watch a
        // clock whose screen stays open.
        screen.pause().stop().destroy();
        Thread.sleep(100);
        // The short sleep and idle let any tick that was already queued land, so shown is the
        // value after the close.
        shadowOf(getMainLooper()).idle();
        String shown = text(a, clock);
        // Over more than two further seconds, a clock that was still running would have changed
        // the text.
        Thread.sleep(2100);
        shadowOf(getMainLooper()).idle();
        assertEquals(shown, text(a, clock));
    }

    private void typeCode(String code) {
        ((EditText) dialog().findViewById(R.id.order_details_finish_dialog_code_input)).setText(code);
        // Confirms the receipt-code dialog with whatever was typed; the server's answer decides
        // which dialog comes next.
        ok();
    }

    /** One leg on the new details screen, one waypoint: send car, load, waypoint, end, receipt code. */
    private void legWithWaypoint(OrderDetailsNewActivity d, String code) {
        tap(d, R.id.order_details_send_car_btn);
        tap(d, R.id.order_detail_load_btn);
        // The first load tap asks whether the driver has arrived; OK starts the loading clock, and
        // the second tap finishes loading.
        ok();
        tap(d, R.id.order_detail_load_btn);
        // With one waypoint, the arrive button names waypoint 1, then the destination, then
        // completion of the order.
        assertEquals("到达第1个途经点", text(d, R.id.order_detail_array_btn));
        tap(d, R.id.order_detail_array_btn);
        assertEquals("到达目的地", text(d, R.id.order_detail_array_btn));
        tap(d, R.id.order_detail_array_btn);
        assertEquals("确认完成订单", text(d, R.id.order_detail_array_btn));
        tap(d, R.id.order_detail_array_btn);
        typeCode(code);
    }

    /** Order details' navigate → the route window's 开始导航; returns the route screen. */
    private Activity startNavigation(OrderDetailsNewActivity d) {
        d.findViewById(R.id.topNavMenu).performClick();
        // The navigate menu's intent is used to start the route screen, and idling lets its popup
        // appear.
        Activity map = start(BaiduMapActivity.class, nextStarted(d));
        shadowOf(getMainLooper()).idle();
        // Tapping start in the route popup leads the route screen to open guidance only when a
        // route could be planned.
        popup().getContentView().findViewById(R.id.startNavBtn).performClick();
        return map;
    }

    /** The start node of the guidance screen that the route screen opened; the screen opens with it. */
    private BNRoutePlanNode guided(Activity map) {
        Intent guide = started(map, BDGuideActivity.class);
        // The guidance screen must stay open when started from the route screen's intent; its
        // start node is carried in that intent's extra.
        assertFalse(start(BDGuideActivity.class, guide).isFinishing());
        return (BNRoutePlanNode) guide.getSerializableExtra(OrderDetailsNewActivity.ROUTE_PLAN_NODE);
    }

    @Test
    public void orderFromGrabToReview() {
        grab("1001");
        // SEND_CARD_DATAS opens the grabbed order at the send-car stage.
        OrderDetailsNewActivity d = details(OrderDetailsNewActivity.class, "1001", MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS);
        assertEquals("订单号：YF20240501001", text(d, R.id.orderNumTV));
        assertEquals("预估费用：120.00", text(d, R.id.costTV));

        d.findViewById(R.id.callEmployerLayout).performClick();
        assertEquals("是否拨打电话:13700000001", dialogMessage());
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "dialer";
        dialer.activityInfo.name = "Dialer";
        // The dial intent resolves only if the package manager knows an activity for it, so one is
        // registered before OK is pressed.
        shadowOf(d.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:13700000001")), dialer);
        ok();
        assertEquals("tel:13700000001", nextStarted(d).getDataString());

        tap(d, R.id.order_details_send_car_btn);
        assertEquals("到达装货地", text(d, R.id.order_detail_load_btn));
        Activity map = startNavigation(d);
        View route = popup().getContentView();
        assertEquals("此路线是预计到达装货地点的行驶路线", ((TextView) route.findViewById(R.id.mapTypeTV)).getText().toString());
        assertEquals("算路失败", ShadowToast.getTextOfLatestToast()); // on the way to load: no start before a fix
        Location fix = new Location("gps");
        fix.setLatitude(39.95);
        fix.setLongitude(116.40);
        // With a fix in RecordRouteService.amloc, the second start tap gets through, and the
        // guidance node carries the fix's latitude of 39.95.
        RecordRouteService.amloc = new AMapLocation(fix, "北京市", "北京市", "朝阳区");
        route.findViewById(R.id.startNavBtn).performClick();
        assertEquals(39.95, guided(map).getLatitude(), 0);

        tap(d, R.id.order_detail_load_btn);
        assertEquals("确定已到达并开始计时吗？", dialogMessage());
        ok();
        assertEquals("装货完成", text(d, R.id.order_detail_load_btn));
        ((ViewGroup) ((ViewGroup) d.findViewById(R.id.order_details_parent)).getChildAt(0)).getChildAt(0).performClick();
        // The first child of the first child of the details parent has no id; clicking it starts
        // FilterMapActivity, which must then open.
        started(d, FilterMapActivity.class);
        start(FilterMapActivity.class);

        // The second load tap finishes loading, and the arrive button moves on to the destination
        // label.
        tap(d, R.id.order_detail_load_btn);
        assertEquals("到达目的地", text(d, R.id.order_detail_array_btn));
        BNRoutePlanNode loadingPlace = guided(startNavigation(d)); // to the end: from the loading place
        // Once loading is done, the route starts at the loading place's coordinates, not at the
        // device fix.
        assertEquals(39.9087, loadingPlace.getLatitude(), 0);
        assertEquals(116.4736, loadingPlace.getLongitude(), 0);
        tap(d, R.id.order_detail_array_btn);
        assertEquals("确定开始卸货吗？", dialogMessage());
        ok();
        assertEquals("卸货结束", text(d, R.id.order_detail_unload_btn));
        tap(d, R.id.order_detail_unload_btn);
        assertEquals("确认完成订单", text(d, R.id.order_detail_array_btn));

        tap(d, R.id.order_detail_array_btn);
        // After an empty code the code dialog is still there, so the wrong code is typed at once;
        // after the wrong code the button is tapped again to bring the dialog back.
        typeCode("");
        assertEquals("收货码不能为空", dialogMessage());
        ok();
        typeCode("9999");
        assertEquals("收货码错误", dialogMessage());
        ok();
        tap(d, R.id.order_detail_array_btn);
        // The real receipt code comes from the server, and accepting it turns the button into the
        // road, bridge and parking fee step.
        typeCode(server.receiptCode("1001"));
        assertEquals("填写路桥停车费", text(d, R.id.order_detail_array_btn));
        ok();
        ((EditText) dialog().findViewById(R.id.order_other_price_put_car_txt)).setText("12");
        ((EditText) dialog().findViewById(R.id.order_other_price_through_briage_txt)).setText("8");
        ok();
        // After the fees are confirmed the action button is hidden, which ends the order on this
        // screen.
        assertEquals(View.INVISIBLE, d.findViewById(R.id.order_detail_array_btn).getVisibility());

        // Reopened as WAITING_4_EVALUATE_DATAS, the screen shows the actual cost and offers a
        // review of the shipper.
        OrderDetailsNewActivity done = details(OrderDetailsNewActivity.class, "1001", MyOrdersActivity.DATA_TYPE.WAITING_4_EVALUATE_DATAS);
        assertEquals("实际费用：120.00", text(done, R.id.costTV));
        assertEquals("评价货主", text(done, R.id.order_detail_array_btn));
        tap(done, R.id.order_detail_array_btn);
        View review = popup().getContentView();
        ((EditText) review.findViewById(R.id.evelute_input_text)).setText("货主准时，装卸顺利");
        // The popup's right button sends the review.
        tap(review.findViewById(R.id.popu_window_right));
        assertEquals("评价成功，下次查看该订单即可显示您的评价", dialogMessage());
        tap(done, R.id.shareOrderLayout);
        Intent share = nextStarted(done);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        start(ShareActivity.class, share);
    }

    @Test
    public void loadingClocksEndWithTheirScreen() throws Exception {
        grab("1001");
        // The order is started and loading begins, so the new screen's loading clock is running.
        OrderDetailsNewActivity d = details(OrderDetailsNewActivity.class, "1001", MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS);
        tap(d, R.id.order_details_send_car_btn);
        tap(d, R.id.order_detail_load_btn);
        ok();
        clockEndsWithScreen(d, R.id.loadingTimeTV);
        // The same order, opened on the old details screen as LOADING_DATAS, shows its own clock,
        // and details points the screen field at it.
        OrderDetailsActivity old = details(OrderDetailsActivity.class, "1001", MyOrdersActivity.DATA_TYPE.LOADING_DATAS);
        assertEquals("装货完成", text(old, R.id.order_detail_load_btn));
        clockEndsWithScreen(old, R.id.order_details_bottom_loading_time_text);
    }

    /** Grab result page (its caller puts the grab reply on the stack) of an order without the sender's phone. */
    @Test
    public void grabResultWithoutPhone() {
        HarryOrderResultResponse grabbed = new HarryOrderResultResponse();
        grabbed.data = new HarryOrderResultResponse.Data();
        grabbed.data.order_number = "YF20240501002";
        grabbed.data.order_user = "孙经理";
        // With an empty phone, tapping call must start no activity.
        grabbed.data.phone = "";
        grabbed.data.origin = "北京市朝阳区";
        ((YFApplication) RuntimeEnvironment.getApplication()).putValue2Stack(HarrayOrderResultActivity.ORDER_DATA_KEY, grabbed);
        HarrayOrderResultActivity result = start(HarrayOrderResultActivity.class);
        result.findViewById(R.id.harry_order_call_btn).performClick();
        assertNull(shadowOf(result).getNextStartedActivity());
    }

    @Test
    public void bottomActionFollowsState() {
        grab("1002");
        OrderDetailsNewActivity sendCar = details(OrderDetailsNewActivity.class, "1002", MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS);
        // Order 1002 shows two waypoint rows.
        assertEquals(2, ((ViewGroup) sendCar.findViewById(R.id.wayPointLayout)).getChildCount());
        tap(sendCar, R.id.order_detail_cancel_order_btn);
        // Cancelling the order finishes the details screen.
        assertTrue(sendCar.isFinishing());

        OrderDetailsNewActivity cancelled = details(OrderDetailsNewActivity.class, "903", MyOrdersActivity.DATA_TYPE.CANCEL_DATAS);
        // For a cancelled order the details parent is left empty and the process section is
        // hidden.
        assertEquals(0, ((ViewGroup) cancelled.findViewById(R.id.order_details_parent)).getChildCount());
        assertEquals(View.GONE, cancelled.findViewById(R.id.processLayout).getVisibility());

        // This test grabbed only order 1002, so opening 1001 as the driver's order is refused by
        // the server.
        OrderDetailsNewActivity notMine = details(OrderDetailsNewActivity.class, "1001", MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS);
        assertEquals("该订单不属于您", dialogMessage());
        ok();
        notMine.findViewById(R.id.callEmployerLayout).performClick(); // no details: nothing to call
        assertNull(dialogWith("是否拨打电话"));

        // Order 901 already has a review, so the popup shows that review in a field that cannot be
        // edited.
        OrderDetailsNewActivity reviewed = details(OrderDetailsNewActivity.class, "901", MyOrdersActivity.DATA_TYPE.FINISHED_DATAS);
        tap(reviewed, R.id.order_detail_array_btn);
        EditText review = (EditText) popup()
                .getContentView().findViewById(R.id.evelute_input_text);
        assertEquals("货主很客气，装卸顺利", review.getText().toString());
        assertFalse(review.isEnabled());
    }

    @Test
    public void roundTripRunsBothLegs() {
        grab("1003");
        OrderDetailsNewActivity d = details(OrderDetailsNewActivity.class, "1003", MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS);
        // Order 1003 is a round trip, so completing the first leg with its receipt code does not
        // finish the order.
        legWithWaypoint(d, server.receiptCode("1003"));
        assertEquals("去程已完成，请开始返程", dialogMessage());
        // The send-car button coming back marks the screen rebuilt for the return leg, which has
        // one waypoint row.
        waitFor("the return leg", () -> d.findViewById(R.id.order_details_send_car_btn) != null);
        assertEquals(1, ((ViewGroup) d.findViewById(R.id.wayPointLayout)).getChildCount());
        legWithWaypoint(d, server.receiptCode("1003"));
        assertEquals("收货确认成功，订单已完成", dialogMessage());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.order_detail_array_btn).getVisibility());
    }

    @Test
    public void oldDetailsScreenRunsBothLegs() {
        grab("1003");
        OrderDetailsActivity d = details(OrderDetailsActivity.class, "1003", MyOrdersActivity.DATA_TYPE.LOADING_DATAS);
        // On the old screen the load button starts out as the send-car action.
        assertEquals("立即派车", text(d, R.id.order_detail_load_btn));
        tap(d, R.id.order_detail_load_btn);
        // Here the dialog's negative button is the one that moves the order on to the arrival
        // step, as the next label shows.
        tap(dialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        assertEquals("到达装货地", text(d, R.id.order_detail_load_btn));
        for (int leg = 0; leg < 2; leg++) {
            // The return leg starts from the send-car button that reappears; the first leg starts
            // from the load button.
            if (leg == 1) {
                assertEquals("去程已完成，请开始返程", dialogMessage());
                waitFor("the return leg", () -> d.findViewById(R.id.order_details_send_car_btn) != null);
                tap(d, R.id.order_details_send_car_btn);
            } else {
                tap(d, R.id.order_detail_load_btn);
            }
            assertEquals("确定已到达并开始计时吗？", dialogMessage());
            ok();
            assertEquals("装货完成", text(d, R.id.order_detail_load_btn));
            tap(d, R.id.order_detail_load_btn);
            // Two arrive taps pass through the stages that come before completion.
            tap(d, R.id.order_detail_array_btn);
            tap(d, R.id.order_detail_array_btn);
            assertEquals("确认完成订单", text(d, R.id.order_detail_array_btn));
            tap(d, R.id.order_detail_array_btn);
            typeCode(server.receiptCode("1003"));
        }
        assertEquals("收货确认成功，订单已完成", dialogMessage());
        assertEquals(View.INVISIBLE, d.findViewById(R.id.order_detail_array_btn).getVisibility());
    }
}
