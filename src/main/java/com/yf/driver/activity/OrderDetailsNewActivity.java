/*
 * Shows one transport order to its driver and steps it through its workflow: sending the car,
 * timed loading, arriving at each waypoint, timed unloading, entering the completion code,
 * entering extra fees and leaving an evaluation. Each action fills the shared requestParams map
 * and calls httpRequest with an identifier. onHttpRequestSuccess matches that identifier, updates
 * currentOrderDetail.cur_state, orderDetailsType and the arrayEnd and waitFinishOrder flags, then
 * calls createBottomMenus to rebuild the bottom action area. Two Timer subclasses advance the load
 * and unload totals once a second and post the text to the main thread. Baidu navigation is set up
 * when external storage is mounted.
 */
package com.yf.driver.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNaviSettingManager;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.customer_view.CustomerOrderProcessLayout;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.DriverLineResponse;
import com.yf.driver.net.http.response.DriverLocationResponse;
import com.yf.driver.net.http.response.OrderArrayResponse;
import com.yf.driver.net.http.response.OrderDetailResponse;
import com.yf.driver.net.http.response.OrderDetailsListItemModel;
import com.yf.driver.net.http.response.OrderLoadResponse;
import com.yf.driver.net.http.response.OrderUnloadResponse;
import com.yf.driver.net.http.response.ViewLineMenuListItemModel;
import com.yf.driver.popuwindow.NormalPopuWindow;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.OrderDetailsListItemHolder;
import com.yf.driver.viewholders.OrderDetailsOtherPriceHolder;
import com.yf.driver.viewholders.ViewLineItemHolder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements View.OnClickListener so that one onClick handles both the header views and the
 * buttons that createBottomMenus inflates later.
 */
public class OrderDetailsNewActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.topBackMenu)
    ImageView topBackMenu;

    @BindView(R.id.topNavMenu)
    ImageView topNavMenu;

    @BindView(R.id.orderNumTV)
    TextView orderNumTV;

    @BindView(R.id.orderTimeTV)
    TextView orderTimeTV;

    @BindView(R.id.callEmployerLayout)
    LinearLayout callEmployerLayout;

    @BindView(R.id.startPointTV)
    TextView startPointTV;

    @BindView(R.id.startNameTV)
    TextView startNameTV;

    @BindView(R.id.startPhoneTV)
    TextView startPhoneTV;

    @BindView(R.id.endPointTV)
    TextView endPointTV;

    @BindView(R.id.endNameTV)
    TextView endNameTV;

    @BindView(R.id.endPhoneTV)
    TextView endPhoneTV;

    @BindView(R.id.carTypeTV)
    TextView carTypeTV;

    @BindView(R.id.packageInfoTV)
    TextView packageInfoTV;

    @BindView(R.id.distanceTV)
    TextView distanceTV;

    @BindView(R.id.costTV)
    TextView costTV;

    @BindView(R.id.askCommandTV)
    TextView askCommandTV;

    @BindView(R.id.driverNameTV)
    TextView driverNameTV;

    @BindView(R.id.carNumTV)
    TextView carNumTV;

    @BindView(R.id.remarkTV)
    TextView remarkTV;

    @BindView(R.id.loadingTimeTV)
    TextView loadingTimeTV;

    @BindView(R.id.unloadingTimeTV)
    TextView unloadingTimeTV;

    @BindView(R.id.unloadingLayout)
    LinearLayout unloadingLayout;

    @BindView(R.id.loadingUnloadingLayout)
    LinearLayout loadingUnloadingLayout;

    @BindView(R.id.shareOrderLayout)
    LinearLayout shareOrderLayout;

    /**
     * Progress indicator; setStates receives the step chosen by createBottomMenus and the
     * handlers, from 0 for the send-car step up to 6 for finished.
     */
    @BindView(R.id.processLayout)
    CustomerOrderProcessLayout processLayout;

    /**
     * Each identifier is appended to getClass() when a request is sent, which gives the text
     * "class " plus the full class name followed by the suffix. onHttpRequestSuccess compares
     * against the same concatenation, so only these string values matter, and they must stay
     * distinct.
     */
    final String ORDER_DETAIL_REQUEST_IDENTIFER = "order_detail_request";

    final String ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER = "order_detail_send_car_request";
    final String ORDER_DETAIL_CANEL_REQUEST_IDENTIFER = "order_detail_canel_request";
    final String ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER = "order_deatil_load_request";
    final String ORDER_DETAIL_UNLOAD_TIME_REQUEST_IDENTIFER = "order_deatil_unload_request";
    final String ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER = "order_detail_array_request";

    final String ORDER_DETAIL_FINISH_INPUT_CODE_IDENTIFER = "order_details_finish_order_request";
    final String ORDER_DETAIL_DRIVER_LINE_REUQEST_IDENTIFER = "order_details_driver_line_request";
    final String ORDER_DETAIL_SEND_EVELUTE_REQUEST_IDENTIFER = "order_details_send_evelute_request";
    final String ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER = "order_details_order_other_price_request";

    final String DRIVER_LOCATIONS_REQUEST_IDENTIFER = "driver_locations_request";

    /**
     * Shared by every request. Each sender clears it first and then puts token and orderId, so
     * keys such as wayId, code or comment from one request never carry into the next.
     */
    HashMap<String, String> requestParams = new HashMap<>();
    String orderID;
    /**
     * Selects which bottom layout createBottomMenus builds. It starts from the value passed in,
     * then moves forward through changeSelf(getValue() + 1) or is set to a specific type as
     * replies arrive.
     */
    MyOrdersActivity.DATA_TYPE orderDetailsType;

    ViewGroup infosParent;
    LinearLayout addressGroup;

    /**
     * Start, waypoint and end entries in route order; rebuilt on each details reply and read by
     * position in builderItemView.
     */
    List<OrderDetailsListItemModel> addressDatas;

    public static final String ORDER_DETAILS_TYPES_KEY = "order_details_type";
    public static final String ORDER_DETAILS_NUM_KEY = "order_details_num";

    /**
     * Zero-based index of the waypoint the driver is heading to. It is set from way_cur on each
     * details reply, advanced by one in some arrive replies, and shown one-based on the arrive
     * button: index 1 gives a label with "2".
     */
    int orderWayIndex = 0;
    /**
     * arrayEnd and waitFinishOrder choose the label of the transit-stage button. createBottomMenus
     * resets whichever one it acts on, so each flag affects a single rebuild.
     */
    boolean arrayEnd = false;
    boolean waitFinishOrder = false;

    /**
     * Anchor view for the evaluation popup's showAtLocation.
     */
    RelativeLayout topView;

    /**
     * The order id and list type come from the application's value stack rather than the Intent,
     * so both must be stored there before this screen starts.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details_new);
        // Binding must run before any listener is set below, because the fields are null until
        // then.
        ButterKnife.bind(this);

        // Paired with ShareSDK.stopSDK in onDestroy.
        ShareSDK.initSDK(this);

        topView = (RelativeLayout) findViewById(R.id.top_nav_menu);

        topBackMenu.setOnClickListener(this);
        callEmployerLayout.setOnClickListener(this);
        topNavMenu.setOnClickListener(this);
        shareOrderLayout.setOnClickListener(this);

        YFApplication app = (YFApplication) getApplication();
        orderID = app.getValueFromStack(ORDER_DETAILS_NUM_KEY);

        // An empty id only produces a dialog here; finish runs when the user presses the dialog's
        // button.
        if(TextUtils.isEmpty(orderID)) {
            MessageTools.showDialogOk(this, R.string.order_details_order_num_is_null, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }

        orderDetailsType = app.getValueFromStack(ORDER_DETAILS_TYPES_KEY);
        // createBottomMenus switches on this enum, and a switch on a null enum throws, so a
        // missing type fails immediately.
        if(orderDetailsType == null) {
            throw new RuntimeException("order type is null!!");
        }

        addressGroup = (LinearLayout) findViewById(R.id.wayPointLayout);
        infosParent = (ViewGroup) findViewById(R.id.order_details_parent);

        // currentOrderDetail stays null until this reply arrives; the header actions in onClick
        // check for that.
        quetryCurrentDetails();
        // Navigation setup needs a working folder on external storage, so it is skipped when no
        // storage is mounted or the folder cannot be made.
        if(initDirs()) {
            initNavi();
        }
    }



    @Override
    protected void onDestroy() {
        ShareSDK.stopSDK(this);
        // The clocks tick on their own threads and post to this screen's views.
        if(timer != null) {
            timer.finish();
        }
        if(unloadTimer != null) {
            unloadTimer.finish();
        }

        super.onDestroy();
    }

    /**
     * Handles the header views, the rows' location icons, the line window's map button and the
     * bottom buttons. The bottom cases read currentOrderDetail without a null check. Those buttons
     * only exist after createBottomMenus has run, which happens only in reply handlers after
     * currentOrderDetail is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topBackMenu:
                finish();
                break;
            case R.id.topNavMenu:
                if(currentOrderDetail != null) {
                    // Only states "3" and "4" have a route. "3" routes to the loading point; "4"
                    // routes from origin to end. The X values are passed as LatLng latitude and
                    // the Y values as longitude. Double.parseDouble throws if a coordinate is
                    // empty or not numeric.
                    if(currentOrderDetail.cur_state.equals("3")) {
                        LatLng latLng = new LatLng(Double.parseDouble(currentOrderDetail.originX), Double.parseDouble(currentOrderDetail.originY));
                        Intent intent = new Intent(this, BaiduMapActivity.class);
                        intent.putExtra("type", "loading");
                        intent.putExtra("end", latLng);
                        startActivity(intent);
                    }else if(currentOrderDetail.cur_state.equals("4")) {
                        LatLng startlatLng = new LatLng(Double.parseDouble(currentOrderDetail.originX), Double.parseDouble(currentOrderDetail.originY));
                        LatLng endlatLng = new LatLng(Double.parseDouble(currentOrderDetail.endX), Double.parseDouble(currentOrderDetail.endY));
                        Intent intent = new Intent(this, BaiduMapActivity.class);
                        intent.putExtra("type", "running");
                        intent.putExtra("start", startlatLng);
                        intent.putExtra("end", endlatLng);
                        startActivity(intent);
                    }else {
                        Toast.makeText(this, "当前无可导航路径！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.shareOrderLayout:
                startActivity(new Intent(this, ShareActivity.class));
                break;
            case R.id.callEmployerLayout:
                // Without the details reply there is no number to call.
                if(currentOrderDetail == null) {
                    break;
                }
                // The dialog shows origin_tel and, on confirm, opens the dialer pre-filled with
                // it. resolveActivity returns null on a device with no dialer, and then nothing
                // happens.
                AlertDialog.Builder builder = new AlertDialog.Builder(this).setMessage("是否拨打电话:" + currentOrderDetail.origin_tel).setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 确定拨打电话，跳转到拨打电话界面,默认填写上要拨打的电话号码
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        Uri data = Uri.parse("tel:" + currentOrderDetail.origin_tel);
                        intent.setData(data);
                        if(intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(intent);
                        }
                    }
                }).setNegativeButton("取消",null);
                builder.show();
                break;
            case R.id.view_driver_line_in_map_btn:
                showMapLocationData(v);
                break;
            case R.id.order_detail_array_btn: {
                Button bv = (Button) v;
                // The same button also serves the extra-fee step, so its current label decides the
                // action. Comparing with getString ties the match to the displayed resource text.
                if(bv.getText().toString().equals(getString(R.string.order_details_input_use_price_text))) {
					showluqiaofeiDialog();
                    return;
                }
                requestParams.clear();
                requestParams.put("token", AllConsts.userInfo.token);
                requestParams.put("orderId", orderID);

                String arrayUrl = RequestUrl.getRequestPath("/Order/arriveWay");
                // The end-arrival label marks the last arrival. startAccept tells the reply
                // handler to open the completion-code dialog instead of relabeling the button.
                if(bv.getText().toString().equals(getString(R.string.order_details_bottom_arrived_end_text))) {
                    startAccept = true;
                    httpRequest(arrayUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER);
                }else {
                    // Clamping makes wayId always name an existing waypoint: with two waypoints
                    // and orderWayIndex 2, the request uses index 1. With no waypoints, no wayId
                    // is sent.
                    if(currentOrderDetail.orderWay != null && currentOrderDetail.orderWay.size() > 0) {
                        if(orderWayIndex >= currentOrderDetail.orderWay.size()) {
                            orderWayIndex = currentOrderDetail.orderWay.size() - 1;
                        }
                        requestParams.put("wayId", currentOrderDetail.orderWay.get(orderWayIndex).wayId);
                    }
                    httpRequest(arrayUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER);
                }
                break;
            }
            case R.id.order_details_bottom_driver_final_loaction_action_icon:
            case R.id.order_details_location_action_icon: {
                // Tags are MapPoint values set where the row is built; a view without a tag does
                // nothing.
                FilterMapActivity.MapPoint point = (FilterMapActivity.MapPoint) v.getTag();
                if(point != null) {
                    YFApplication app = (YFApplication) getApplication();
                    app.putValue2Stack("map_init_data", point);
                    app.putValue2Stack("map_action", "map_view_given_location");
                    startActivity(new Intent(this, FilterMapActivity.class));
                }
                break;
            }
            case R.id.order_details_send_car_btn: {
                requestParams.clear();
                requestParams.put("token", AllConsts.userInfo.token);
                requestParams.put("orderId", orderID);
                String sendUrl = RequestUrl.getRequestPath("/Order/sendCar");
                // is_back "2" switches the send-car request to the OrderBack endpoint; the load
                // button makes the same choice below.
                if(currentOrderDetail.is_back.equals("2")) {
                    sendUrl = RequestUrl.getRequestPath("/OrderBack/sendCarBack");
                }
                httpRequest(sendUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER);
                break;
            }
            case R.id.order_detail_cancel_order_btn: {
                requestParams.clear();
                requestParams.put("token", AllConsts.userInfo.token);
                requestParams.put("orderId", orderID);
                // A successful reply to this request finishes the screen.
                httpRequest(RequestUrl.getRequestPath("/Order/orderCancel"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_CANEL_REQUEST_IDENTIFER);
                break;
            }
            case R.id.order_detail_load_btn: {
                String loadUrl ;
                if(currentOrderDetail.is_back.equals("2")) {
                    loadUrl = RequestUrl.getRequestPath("/OrderBack/loadTimeBack");
                }else {
                    loadUrl = RequestUrl.getRequestPath("/Order/loadTime");
                }

                // In states "12" and "15" the load clock is running, so the press ends loading at
                // once. In any other state a confirm dialog comes first; on yes, the progress bar
                // moves to step 2 before the request is sent.
                if(currentOrderDetail.cur_state.equals("12") || currentOrderDetail.cur_state.equals("15")) {
                    requestParams.clear();
                    requestParams.put("token", AllConsts.userInfo.token);
                    requestParams.put("orderId", orderID);
                    httpRequest(loadUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER);
                    return;
                }

                // Copied into a final local so the anonymous listener can use it.
                final String url = loadUrl;
                MessageTools.showDialog(this, getString(R.string.dialog_4_loading_title), getString(R.string.dialog_4_loading_msg), false, getString(R.string.btn_text_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        processLayout.setStates(2);
                        requestParams.clear();
                        requestParams.put("token", AllConsts.userInfo.token);
                        requestParams.put("orderId", orderID);
                        httpRequest(url, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, OrderDetailsNewActivity.this.getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER);
                    }
                }, getString(R.string.btn_text_no), null);
                break;
            }
            case R.id.order_detail_unload_btn: {
                unloadOpr();
                break;
            }
        }
    }

    /**
     * Fetches the full order; its reply rebuilds the whole screen. It is sent again after an
     * accepted completion code when is_back is "1".
     */
    private void quetryCurrentDetails() {
        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("orderId", orderID);
        httpRequest(RequestUrl.getRequestPath("/Order/orderInfo"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_REQUEST_IDENTIFER);
    }

    /**
     * Routes each reply by comparing requestIdentifier with the identifier its sender built. Every
     * branch that gets errcode "00002" shows errinfo and leaves the order state unchanged.
     */
    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if(requestIdentifier.equals(getClass() + ORDER_DETAIL_REQUEST_IDENTIFER)) {
            OrderDetailResponse response = paser.paser(OrderDetailResponse.class);
            // "00003" is handled by dropping the cached UserInfo. On OK, the login screen starts
            // in a new task and this process is killed, which ends every screen of the app.
            if(response.errcode.equals("00003")) {
                ACache.get(this).remove("UserInfo");

                MessageTools.showDialogOk(this, "登录超时，请重新登录", false, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(OrderDetailsNewActivity.this, LoginNewActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
            } else if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            } else {
                // Only the first element of data is used. Integer.parseInt throws if way_cur is
                // empty or not a number.
                currentOrderDetail = response.data.get(0);
                orderWayIndex = Integer.parseInt(currentOrderDetail.way_cur);
                // These branches only log.
                if(TextUtils.isEmpty(currentOrderDetail.needback) || currentOrderDetail.needback.equals("1")) {
                    YFApplication.YFLog.i("xjj", "current order has no back!!");
                } else if(currentOrderDetail.needback.equals("2")) {
                    if (currentOrderDetail.is_back.equals("2")) {
                        YFApplication.YFLog.i("xjj", "current order is in backing !!");
                    }else if(currentOrderDetail.is_back.equals("1")) {
                        YFApplication.YFLog.i("xjj", "current order is not in backing !!");
                    }
                }
                // Spaces are stripped from order_state before it is compared with the status
                // string resources.
                String orderStatu = currentOrderDetail.order_state.replace(" ", "");
                // The last stop also counts as reached when way_count equals way_cur as strings,
                // such as "2" and "2". TextUtils.equals is also true when both are null.
                arrayEnd = orderStatu.equals(getString(R.string.order_details_array_end_statu_text)) || TextUtils.equals(currentOrderDetail.way_count, currentOrderDetail.way_cur);
                // Set when the status text matches either waiting-for-completion resource, or when
                // cur_state is "18".
                waitFinishOrder = orderStatu.equals(getString(R.string.order_details_waiting_finish_order_text)) || orderStatu.equals(getString(R.string.order_details_waiting_finish_order_2_text)) || currentOrderDetail.cur_state.equals("18")? true : false;

                // createBottomMenus runs last because it reads arrayEnd, waitFinishOrder,
                // orderWayIndex and currentOrderDetail, all set above.
                initTopDatas(response);
                initAddresses(response);
                initBottomDatas(response);

                createBottomMenus();
            }
        } else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                return;
            }
            // The send-car button is removed and the type moves one step on. cur_state is set to
            // "3" locally so later clicks, such as navigation and loading, see the new state
            // without another details request.
            infosParent.findViewById(R.id.order_details_send_car_btn).setVisibility(View.GONE);

            orderDetailsType = orderDetailsType.changeSelf(orderDetailsType.getValue() + 1);

            currentOrderDetail.cur_state = "3";

            createBottomMenus();
        } else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_CANEL_REQUEST_IDENTIFER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                return;
            }
            finish();
        } else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER)) {
            OrderLoadResponse response = paser.paser(OrderLoadResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                // The first load reply starts the clock and moves "3" to "12" or "14" to "15". A
                // reply received in "12" or "15" ends loading.
                if(currentOrderDetail.cur_state.equals("3") || currentOrderDetail.cur_state.equals("14")) {
                    // A new CustomTimer is created only when none is held. After finish, the field
                    // is set to null, because a cancelled java.util.Timer rejects new schedules.
                    if(timer == null) {
                        timer = new CustomTimer();
                    }
                    timer.start();
                    ((Button) infosParent.findViewById(R.id.order_detail_load_btn)).setText(R.string.order_details_load_finish_title);
                    if(currentOrderDetail.cur_state.equals("3")) {
                        currentOrderDetail.cur_state = "12";
                    }else if(currentOrderDetail.cur_state.equals("14")) {
                        currentOrderDetail.cur_state = "15";
                    }
                }else if(currentOrderDetail.cur_state.equals("12") || currentOrderDetail.cur_state.equals("15")){
                    timer.finish();
                    timer = null;
                    try {
                        // The cached load time for this order is dropped once loading ends; its
                        // key is USE_TIME followed by the order id.
                        AllConsts.cache.cacheData.removeCache(USE_TIME + orderID);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    orderDetailsType = orderDetailsType.changeSelf(orderDetailsType.getValue() +1);
                    // With no waypoints, the next transit menu goes straight to the end-point
                    // label.
                    if(currentOrderDetail.orderWay == null || currentOrderDetail.orderWay.isEmpty()) {
                        arrayEnd = true;
                    }
                    createBottomMenus();

                    // cur_state "4" enables the origin-to-end route on the navigation button.
                    currentOrderDetail.cur_state = "4";
                }
            }
        }else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_UNLOAD_TIME_REQUEST_IDENTIFER)) {
            OrderUnloadResponse response = paser.paser(OrderUnloadResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                // Unloading mirrors loading. In "6", the reply starts the unload clock and moves
                // to "20" with the unloading menu. In "20", it stops the clock, drops the cached
                // unload time and shows the transit menu with waitFinishOrder set, whose button
                // then asks for the end arrival.
                if(currentOrderDetail.cur_state.equals("6")) {
                    if(unloadTimer == null) {
                        unloadTimer = new CustomUnloadTimer();
                    }
                    unloadTimer.start();

                    currentOrderDetail.cur_state = "20";
                    orderDetailsType = MyOrdersActivity.DATA_TYPE.UNLOADING_DATAS;
                    createBottomMenus();
                }else if(currentOrderDetail.cur_state.equals("20")) {
                    unloadTimer.finish();
                    unloadTimer = null;
                    try {
                        AllConsts.cache.cacheData.removeCache(USE_TIME_UN + orderID);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    waitFinishOrder = true;
                    orderDetailsType = MyOrdersActivity.DATA_TYPE.TRANSIT_DATAS;
                    createBottomMenus();
                }
            }
        }else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER)) {
            OrderArrayResponse response = paser.paser(OrderArrayResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                // The reply to the end-arrival request only opens the completion-code dialog.
                // startAccept is cleared first so the next arrive reply is handled normally.
                if(startAccept) {
                    startAccept = false;
                    showIputCodeDialog();
                    return;
                }

                final Button arrayBtn = (Button) infosParent.findViewById(R.id.order_detail_array_btn);
                // Without waypoints, an arrival is at the destination. Progress moves to step 4,
                // cur_state becomes "6", and unloadOpr asks the user to confirm unloading, since
                // the state is not "20".
                if(currentOrderDetail.orderWay == null || currentOrderDetail.orderWay.isEmpty()) {
                    waitFinishOrder = true;
                    processLayout.setStates(4);
                    currentOrderDetail.cur_state="6";
                    unloadOpr();
                }else if(arrayEnd) {
                    arrayBtn.setText(R.string.order_details_bottom_arrived_end_point_text);
                }else {
                    // Integer.valueOf throws if way_count is not numeric.
                    if(waitFinishOrder || orderWayIndex >= Integer.valueOf(currentOrderDetail.way_count)) {
                        arrayBtn.setText(R.string.order_details_bottom_arrived_end_text);
                    }else {
                        // When the reply has neither way_end nor message_start, the driver moves
                        // on to the next waypoint: orderWayIndex 0 becomes 1 and the label shows
                        // "2".
                        if(TextUtils.isEmpty(response.way_end) && TextUtils.isEmpty(response.message_start)) {
                            orderWayIndex++;
                            arrayBtn.setText(getString(R.string.order_details_bottom_arrived_0_text, "" + (orderWayIndex + 1)));
                        }else {
                            // If only message_start is empty, the end-point label is shown; if
                            // only way_end is empty, the end label is shown. With both present,
                            // the label stays as it is.
                            if(TextUtils.isEmpty(response.message_start)) {
                                arrayBtn.setText(R.string.order_details_bottom_arrived_end_point_text);
                            }
                            if(TextUtils.isEmpty(response.way_end)) {
                                arrayBtn.setText(R.string.order_details_bottom_arrived_end_text);
                            }
                        }
                    }
                }
            }
        } else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_FINISH_INPUT_CODE_IDENTIFER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            // errinfo is shown for every reply here, including a successful one.
            MessageTools.showDialogOk(this, response.errinfo);
            if(response.errcode.equals("00001")) {
                // When needback is "1": pay_pattern "1" relabels the button for extra fees and
                // opens the fee dialog, and any other pattern hides the button and shows the
                // finished menu. Otherwise, is_back "1" reloads the order with the send-car menu,
                // and other is_back values make the fee-or-hide choice without changing the menu.
                if(currentOrderDetail.needback.equals("1")) {
                    if(currentOrderDetail.pay_pattern.equals("1")) {
                        ((Button) infosParent.findViewById(R.id.order_detail_array_btn)).setText(R.string.order_details_input_use_price_text);
                        showluqiaofeiDialog();
                    }else {
                        infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
                        orderDetailsType = MyOrdersActivity.DATA_TYPE.FINISHED_DATAS;
                        createBottomMenus();
                    }
                }else  {
                    if(currentOrderDetail.is_back.equals("1")) {
                        orderDetailsType = MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS;
                        quetryCurrentDetails();
                    }else {
                        if(currentOrderDetail.pay_pattern.equals("1")) {
                            ((Button) infosParent.findViewById(R.id.order_detail_array_btn)).setText(R.string.order_details_input_use_price_text);
                            showluqiaofeiDialog();
                        }else {
                            infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } else if(requestIdentifier.equals(getClass() + DRIVER_LOCATIONS_REQUEST_IDENTIFER)) {
            DriverLocationResponse response = paser.paser(DriverLocationResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                // The locations are stored as the map button's tag, which showMapLocationData
                // passes on as the point for the line.
                viewLineWindow.findViewById(R.id.view_driver_line_in_map_btn).setTag(response.data);

                showMapLocationData(viewLineWindow.findViewById(R.id.view_driver_line_in_map_btn));
            }
        } else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_DRIVER_LINE_REUQEST_IDENTIFER)) {
            DriverLineResponse response = paser.paser(DriverLineResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                // Second step of a chain started in createWindow. The driver path is kept in
                // currentDriverLine, then driverLocation is requested, and that reply opens the
                // map.
                currentDriverLine = response.orderLine;

                requestParams.clear();
                requestParams.put("orderId", orderID);
                requestParams.put("token", AllConsts.userInfo.token);
                httpRequest(RequestUrl.getRequestPath("/Index/driverLocation"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + DRIVER_LOCATIONS_REQUEST_IDENTIFER);
            }
        } else if(requestIdentifier.equals(getClass() + ORDER_DETAIL_SEND_EVELUTE_REQUEST_IDENTIFER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            // Only "00002" stops here; success and any other code hide the button.
            if(response.errcode.equals("00001")) {
                MessageTools.showDialogOk(this, "评价成功，下次查看该订单即可显示您的评价");
            }else if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                return;
            }
            infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
        } else if(requestIdentifier.equals(OrderDetailsNewActivity.class + ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER)) {
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            if(response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
            }else {
                infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * In "20" the unload clock is running, so the request ends unloading at once. In any other
     * state a dialog comes first, and the request is sent when the user presses its button.
     */
    private void unloadOpr() {
        final String unloadUrl = RequestUrl.getRequestPath("/Order/unloadTime");
        if(currentOrderDetail.cur_state.equals("20")) {
            requestParams.clear();
            requestParams.put("token", AllConsts.userInfo.token);
            requestParams.put("orderId", orderID);
            httpRequest(unloadUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_UNLOAD_TIME_REQUEST_IDENTIFER);
        }else {
            MessageTools.showDialogOk(OrderDetailsNewActivity.this, R.string.dialog_4_unloading_msg, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    requestParams.clear();
                    requestParams.put("token", AllConsts.userInfo.token);
                    requestParams.put("orderId", orderID);
                    httpRequest(unloadUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, OrderDetailsNewActivity.this.getClass() + ORDER_DETAIL_UNLOAD_TIME_REQUEST_IDENTIFER);
                }
            });
        }
    }

    /**
     * Milliseconds shown on the load clock; seeded from the server in initBottomDatas and
     * incremented by the timer thread.
     */
    long loadTotalTime = 0;

    long unLoadTotalTime = 0;

    /**
     * Adds the two server-recorded load durations, read as seconds, and converts the sum to
     * milliseconds: "90" and "30" give 120000. An empty value counts as 0; Long.valueOf throws on
     * non-numeric text.
     */
    private long getLoadTimeServerRecoded() {
        long rTime = 0;
        if(!TextUtils.isEmpty(currentOrderDetail.loadTimeSe)) {
            rTime += Long.valueOf(currentOrderDetail.loadTimeSe);
        }
        if(!TextUtils.isEmpty(currentOrderDetail.loadTimeBackSe)) {
            rTime += Long.valueOf(currentOrderDetail.loadTimeBackSe);
        }
        return rTime * 1000;
    }

    /**
     * Same as the load total, but for the single unload duration.
     */
    private long getUnLoadTimeServerRecoded() {
        long rTime = 0;
        if(!TextUtils.isEmpty(currentOrderDetail.unloadTimeSe)) {
            rTime += Long.valueOf(currentOrderDetail.unloadTimeSe);
        }
        return rTime * 1000;
    }

    // Key prefixes: orderID is only known after onCreate, so it is appended where a key is used.
    final String USE_TIME = "load_use_time";
    final String USE_TIME_UN= "unload_use_time";

    /**
     * Null until a clock is started; set back to null after finish so the next start gets a fresh
     * Timer.
     */
    CustomTimer timer = null;
    CustomUnloadTimer unloadTimer = null;

    /**
     * Unload clock. start schedules a task that runs at once and then every 1000 ms on the Timer's
     * own thread. finish cancels the whole Timer, after which it cannot be scheduled again.
     */
    class CustomUnloadTimer extends Timer {
        private TimerTask mTask = null;

        public void start() {
            mTask = createTask();

            schedule(mTask, 0, 1000);
        }

        public void finish() {
            cancel();

            mTask = null;
        }

        private TimerTask createTask() {
            return new TimerTask() {
                String loadTimeStr = "--:--";
                // Views may only be changed on the main thread, so the tick formats the text on
                // the Timer thread and posts r to the main looper.
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        loadingUnloadingLayout.setVisibility(View.VISIBLE);
                        unloadingTimeTV.setText("卸货时间：" + loadTimeStr);
                    }
                };
                @Override
                public void run() {
                    // The value is formatted before the increment, so the first tick shows the
                    // server-recorded total and each later tick shows one more second.
                    loadTimeStr = AllConsts.DataFormats.orderLoadFormatRefresh.format(OrderDetailsNewActivity.this, unLoadTotalTime);

                    handler.post(r);

                    unLoadTotalTime += 1000;
                }
            };
        }
    }

    /**
     * Same scheme as CustomUnloadTimer, but it advances loadTotalTime and writes loadingTimeTV.
     */
    class CustomTimer extends Timer {
        private TimerTask mTask = null;

        public void start() {
            mTask = createTask();

            schedule(mTask, 0, 1000);
        }

        public void finish() {
            cancel();

            mTask = null;
        }

        private TimerTask createTask() {
            return new TimerTask() {
                String loadTimeStr = "--:--";
                Handler handler = new Handler(Looper.getMainLooper());
                Runnable r = new Runnable() {

                    @Override
                    public void run() {
                        loadingUnloadingLayout.setVisibility(View.VISIBLE);
                        loadingTimeTV.setText("装货时间：" + loadTimeStr);
                    }
                };
                @Override
                public void run() {
                    loadTimeStr = AllConsts.DataFormats.orderLoadFormatRefresh.format(OrderDetailsNewActivity.this, loadTotalTime);

                    handler.post(r);

                    loadTotalTime += 1000;
                }
            };
        }
    }

    /**
     * Null until the first details reply. Afterwards, handlers change its cur_state and orderWay
     * locally to track the steps without refetching.
     */
    OrderDetailResponse.OrderDetail currentOrderDetail = null;

    /**
     * Seeds both totals from the server. It starts the load clock only for the loading type in
     * "12" or "15", and the unload clock only for the unloading type in "20". For the other types
     * except send-car, it shows both totals as fixed text. Any exception is printed, so
     * createBottomMenus still runs afterwards.
     */
    private void initBottomDatas(OrderDetailResponse response) {
        try {
            OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);

            loadTotalTime = getLoadTimeServerRecoded();
            unLoadTotalTime= getUnLoadTimeServerRecoded();

            if(this.orderDetailsType != MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS) {
                if(this.orderDetailsType == MyOrdersActivity.DATA_TYPE.LOADING_DATAS) {
                    if(orderDetail.cur_state.equals("12") || orderDetail.cur_state.equals("15")) {
                        if (timer == null) {
                            timer = new CustomTimer();
                        }
                        timer.start();
                    }
                }else if(this.orderDetailsType == MyOrdersActivity.DATA_TYPE.UNLOADING_DATAS) {
                    if(orderDetail.cur_state.equals("20")) {
                        if(unloadTimer == null) {
                            unloadTimer = new CustomUnloadTimer();
                        }
                        unloadTimer.start();
                    }
                }else {
                    this.loadingUnloadingLayout.setVisibility(View.VISIBLE);
                    String loadTimeStr = AllConsts.DataFormats.orderLoadFormatRefresh.format(this, loadTotalTime);
                    String unLoadTotalTimeStr = AllConsts.DataFormats.orderLoadFormatRefresh.format(this, unLoadTotalTime);
                    this.loadingTimeTV.setText("装货时间：" + loadTimeStr);
                    this.unloadingTimeTV.setText("卸货时间：" + unLoadTotalTimeStr);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initTopDatas(OrderDetailResponse response) {
        try {
            OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);
            orderNumTV.setText("订单号：" + orderDetail.order_number);
            orderTimeTV.setText("时间：" + orderDetail.order_time);
            carTypeTV.setText("车型：" + orderDetail.carName);
            // cur_state "8" labels the money and distance as actual; every other state labels them
            // as estimated.
            if(orderDetail.cur_state.equals("8")) {
                costTV.setText("实际费用：" + orderDetail.carry_money);
                distanceTV.setText("实际里程：" + orderDetail.path_far);
            }else {
                costTV.setText("预估费用：" + orderDetail.carry_money);
                distanceTV.setText("预估里程：" + orderDetail.path_far);
            }

            startNameTV.setText(orderDetail.origin_rel);
            startPhoneTV.setText(orderDetail.origin_tel);
            startPointTV.setText(orderDetail.origin);

            endNameTV.setText(orderDetail.end_rel);
            endPhoneTV.setText(orderDetail.end_tel);
            endPointTV.setText(orderDetail.end);

            driverNameTV.setText("司机姓名：" + orderDetail.driverName);
            carNumTV.setText("车牌:" + orderDetail.car_num);

            Spanned backArray;
            // needback "2" appends the red back-carry request text to client_command, adding a
            // comma when client_command is present.
            if(orderDetail.needback.equals("2")) {
                if(TextUtils.isEmpty(orderDetail.client_command)) {
                    backArray = Html.fromHtml("<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>");
                }else {
                    backArray = Html.fromHtml(orderDetail.client_command + ",<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>");
                }
            }else {
                backArray = new SpannableString(TextUtils.isEmpty(orderDetail.client_command) ? "" : orderDetail.client_command);
            }
            askCommandTV.setText("要求：" + backArray);

            remarkTV.setText("备注：" + orderDetail.remark);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds entries in route order: the start (type 1), each waypoint (type 2) in list order,
     * then the end (type 3). Two waypoints give four entries.
     */
    private List<OrderDetailsListItemModel> parseAddressData(OrderDetailResponse response) {
        List<OrderDetailsListItemModel> datas = new ArrayList<>();
        OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);
        datas.add(new OrderDetailsListItemModel(1, orderDetail.origin, orderDetail.origin_rel, orderDetail.origin_tel, orderDetail.originX, orderDetail.originY));
        // In the details reply path, currentOrderDetail is this same response element, so this
        // assignment keeps orderWay as it came.
        currentOrderDetail.orderWay = orderDetail.orderWay;
        if(currentOrderDetail.orderWay !=null && !currentOrderDetail.orderWay.isEmpty()) {
            for(OrderDetailResponse.OrderWay orderWay : currentOrderDetail.orderWay) {
                datas.add(new OrderDetailsListItemModel(2, orderWay.way, orderWay.way_rel, orderWay.way_tel, orderWay.x, orderWay.y));
            }
        }
        datas.add(new OrderDetailsListItemModel(3, orderDetail.end, orderDetail.end_rel, orderDetail.end_tel, orderDetail.endX, orderDetail.endY));
        return datas;
    }

    /**
     * Clears and refills the waypoint rows, numbering them from 1. The group is made visible only
     * when there is at least one waypoint.
     */
    private void initAddresses(OrderDetailResponse response) {
        addressGroup.removeAllViews();
        addressDatas = parseAddressData(response);

        int size = addressDatas.size();

        OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);

        if(orderDetail.orderWay != null && orderDetail.orderWay.size() > 0) {
            addressGroup.setVisibility(View.VISIBLE);
        }
        int wayCount = orderDetail.orderWay == null ? 0 : orderDetail.orderWay.size();
        for(int i=0; i<wayCount; i++){
            View view = getLayoutInflater().inflate(R.layout.order_detail_way_point_layout, null);
            TextView numTV = (TextView) view.findViewById(R.id.waypointNumTV);
            TextView wayPointTV = (TextView) view.findViewById(R.id.wayPointTV);
            TextView wayPointNameTV = (TextView) view.findViewById(R.id.wayPointNameTV);
            TextView wayPointPhoneTV = (TextView) view.findViewById(R.id.wayPointPhoneTV);
            numTV.setText("途径点" + (i+1));
            wayPointTV.setText(orderDetail.orderWay.get(i).way);
            wayPointNameTV.setText(orderDetail.orderWay.get(i).way_rel);
            wayPointPhoneTV.setText(orderDetail.orderWay.get(i).way_tel);

            addressGroup.addView(view);
        }
    }

    /**
     * Each call removes the previous bottom layout and inflates a new one. Listeners are set again
     * on the fresh buttons, and any label a handler set on the old buttons is lost.
     */
    private void createBottomMenus() {
        YFApplication.YFLog.i("xjj", "date type is : " + orderDetailsType);
        infosParent.removeAllViews();
        switch (orderDetailsType) {
            case SEND_CARD_DATAS: {
                infosParent.addView(getLayoutInflater().inflate(R.layout.order_details_bottom_send_car_layout_new, null));
                infosParent.findViewById(R.id.order_details_send_car_btn).setOnClickListener(this);
                infosParent.findViewById(R.id.order_detail_cancel_order_btn).setOnClickListener(this);
                processLayout.setStates(0);
                topNavMenu.setVisibility(View.VISIBLE);
                break;
            }
            case LOADING_DATAS: {
                ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_waiting_loading_layout_new, null);
                infosParent.addView(vg);
                Button btn = (Button) infosParent.findViewById(R.id.order_detail_load_btn);
                btn.setOnClickListener(this);
                // The button label and progress step follow cur_state: "3" asks to start loading
                // at step 1, while "12" and "15" ask to finish loading at step 2.
                if(currentOrderDetail.cur_state.equals("3")) {
                    processLayout.setStates(1);
                    btn.setText(R.string.order_details_bottom_arrived_text1);
                }else if(currentOrderDetail.cur_state.equals("15")) {
                    processLayout.setStates(2);
                    btn.setText(R.string.order_details_load_finish_title);
                }else if(currentOrderDetail.cur_state.equals("12")) {
                    processLayout.setStates(2);
                    btn.setText(R.string.order_details_load_finish_title);
                }

                initViewDriveLine(vg);
                break;
            }
            case UNLOADING_DATAS: {
                ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_waiting_unloading_layout_new, null);
                infosParent.addView(vg);
                Button unbtn = (Button) infosParent.findViewById(R.id.order_detail_unload_btn);
                unbtn.setOnClickListener(this);

                // Only "20" relabels the unload button and moves progress to step 4; other states
                // keep the layout's own label.
                if(currentOrderDetail.cur_state.equals("20")) {
                    processLayout.setStates(4);
                    unbtn.setText("卸货结束");
                }

                initViewDriveLine(vg);
                break;
            }
            case TRANSIT_DATAS: {
                processLayout.setStates(3);
                ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_array_layout_new, null);
                infosParent.addView(vg);
                initViewDriveLine(vg);

                Button arrayBtn = (Button) infosParent.findViewById(R.id.order_detail_array_btn);
                arrayBtn.setOnClickListener(this);
                // waitFinishOrder takes precedence over arrayEnd. The flag used is reset, so a
                // later rebuild falls back to the waypoint label; orderWayIndex 0 shows "1".
                if(waitFinishOrder) {
                    processLayout.setStates(5);
                    arrayBtn.setText(getString(R.string.order_details_bottom_arrived_end_text));
                    waitFinishOrder = false;
                }else if(arrayEnd) {
                    processLayout.setStates(3);
                    arrayBtn.setText(getString(R.string.order_details_bottom_arrived_end_point_text));
                    arrayEnd = false;
                }else {
                    arrayBtn.setText(getString(R.string.order_details_bottom_arrived_0_text, "" + (orderWayIndex + 1)));
                }
                break;
            }
            case WAITING_4_EVALUATE_DATAS:
            case FINISHED_DATAS: {
                processLayout.setStates(6);
                shareOrderLayout.setVisibility(View.VISIBLE);
                ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_array_layout_new, null);
                infosParent.addView(vg);
                initViewDriveLine(vg);
                Button myEveluteBtn = (Button) vg.findViewById(R.id.order_detail_array_btn);
                // With pay_pattern "1" and is_toll "0", the button goes to the activity's onClick,
                // which opens the fee dialog based on the label. Otherwise the button opens the
                // evaluation popup.
                if(currentOrderDetail.pay_pattern.equals("1") && currentOrderDetail.is_toll.equals("0")) {
                    myEveluteBtn.setText(R.string.order_details_input_use_price_text);
                    myEveluteBtn.setOnClickListener(this);
                    break;
                }
                myEveluteBtn.setText(R.string.my_evelute_btn_text);
                myEveluteBtn.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        createEveluteActionWindow();
                        eveluteActionWindow.showAtLocation(topView, Gravity.BOTTOM, 0, 0);
                    }
                });
                break;
            }
            case CANCEL_DATAS: {
                // Cancelled orders get no bottom layout; only the progress bar is hidden.
                if(processLayout != null) processLayout.setVisibility(View.GONE);
                break;
            }
        }
    }

    /**
     * Built once by createEveluteActionWindow and reused afterwards.
     */
    NormalPopuWindow eveluteActionWindow;

    /**
     * Builds the popup once and keeps its EditText in a ViewHolder tag. The left button dismisses.
     * The right button dismisses when a driver comment already exists, warns on empty input, and
     * otherwise POSTs the comment. On every call for the finished type, an existing comment is
     * shown read-only.
     */
    private void createEveluteActionWindow() {
        if(eveluteActionWindow == null) {
            final View contentView = getLayoutInflater().inflate(R.layout.popu_evelute_menu_layout, null);

            eveluteActionWindow = new NormalPopuWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            ((TextView) contentView.findViewById(R.id.popu_window_title)).setText(R.string.my_evelute_btn_text);
            ViewHolder holder = new ViewHolder();
            holder.eveluteText = (EditText) contentView.findViewById(R.id.evelute_input_text);
            final ViewHolder finalHolder = holder;
            contentView.setTag(holder);
            View.OnClickListener clickListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if(v.getId() == R.id.popu_window_left) {
                        eveluteActionWindow.dismiss();
                        return;
                    }else {
                        if(currentOrderDetail.driverCom!=null && !TextUtils.isEmpty(currentOrderDetail.driverCom.content)) {
                            eveluteActionWindow.dismiss();
                        }else {
                            String eveluteContent = finalHolder.eveluteText.getText().toString();
                            if(TextUtils.isEmpty(eveluteContent)) {
                                MessageTools.showDialogOk(OrderDetailsNewActivity.this, R.string.order_detail_evelute_is_null);
                            }else {
                                eveluteActionWindow.dismiss();
                                requestParams.clear();
                                requestParams.put("token", AllConsts.userInfo.token);
                                requestParams.put("orderId", orderID);
                                requestParams.put("comment", eveluteContent);
                                httpRequest(RequestUrl.getRequestPath("/Order/orderComment"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsNewActivity.class + ORDER_DETAIL_SEND_EVELUTE_REQUEST_IDENTIFER);
                            }
                        }
                    }
                }
            };

            contentView.findViewById(R.id.popu_window_left).setOnClickListener(clickListener);
            contentView.findViewById(R.id.popu_window_right).setOnClickListener(clickListener);
        }
        View contentView = eveluteActionWindow.getContentView();
        ViewHolder holder = (ViewHolder) contentView.getTag();
        if(orderDetailsType == MyOrdersActivity.DATA_TYPE.FINISHED_DATAS) {
            if(currentOrderDetail.driverCom != null && !TextUtils.isEmpty(currentOrderDetail.driverCom.content)) {
                holder.eveluteText.setText(currentOrderDetail.driverCom.content);
                holder.eveluteText.setEnabled(false);
            }else {
                holder.eveluteText.setEnabled(true);
            }
        }
    }

    class ViewHolder {
        public EditText eveluteText;
    }

    class EveluteContent {
        public String evelute;
    }

    EveluteContent eveluteContent = new EveluteContent();

    /**
     * Fee input view, inflated once in showluqiaofeiDialog and reused with its holder stored as
     * the tag.
     */
    View otherPriceInputView = null;

    /**
     * Every bottom layout passed here must have its line-view control as child 0.
     */
    private void initViewDriveLine(ViewGroup vg) {
        vg.getChildAt(0).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createWindow();
            }
        });
    }

    /**
     * The dialog and its two lists are built once. Every call then requests driverPath; that reply
     * requests driverLocation, and its reply opens the map.
     */
    protected void createWindow() {
        if(viewLineWindow == null) {
            viewLineWindow = new TipDialog(this);
            View contentView = getLayoutInflater().inflate(R.layout.dialog_line_window_layout, null);
            contentView.findViewById(R.id.view_driver_line_in_map_btn).setOnClickListener(this);
            viewLineWindow.setContentView(contentView);

            // The builders refer to the adapter fields, which are assigned before any list asks
            // for an item.
            topAdapter = new NormalBaseAdapter<>(new NormalBaseAdapter.ItemBuilder() {
                @Override
                public View builderItemView(int position, View convertView, ViewGroup parent) {
                    return itemSetData(position, convertView, topAdapter);
                }
            });

            bottomAdatper = new NormalBaseAdapter<>(new NormalBaseAdapter.ItemBuilder() {
                @Override
                public View builderItemView(int position, View convertView, ViewGroup parent) {
                    return itemSetData(position, convertView, bottomAdatper);
                }
            });

            ListView topList = (ListView) contentView.findViewById(R.id.view_line_top_list);
            ListView bottomList = (ListView) contentView.findViewById(R.id.view_line_bottom_list);

            topAdapter.modifyListConfig(topList);
            topList.setAdapter(topAdapter);

            bottomAdatper.modifyListConfig(bottomList);
            bottomList.setAdapter(bottomAdatper);
        }

        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("orderId", orderID);
        httpRequest(RequestUrl.getRequestPath("/Order/driverPath"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_DRIVER_LINE_REUQEST_IDENTIFER);
    }

    /**
     * Top and bottom halves of the driver line list; both are filled through itemSetData.
     */
    NormalBaseAdapter<ViewLineMenuListItemModel> topAdapter;
    NormalBaseAdapter<ViewLineMenuListItemModel> bottomAdatper;
    TipDialog viewLineWindow;

    /**
     * Splits the waypoints: the origin plus the first len / 2 go on top, and the rest plus the end
     * go below. Five waypoints give a top of three entries (origin and two) and a bottom of four
     * (three and the end).
     */
    private void createTestDatas() {
        List<ViewLineMenuListItemModel> midDatasTop = new ArrayList<>();
        List<ViewLineMenuListItemModel> midDatasBottom = new ArrayList<>();

        midDatasTop.add(new ViewLineMenuListItemModel(currentDriverLine.origin_time, currentDriverLine.origin));

        if(currentDriverLine.orderWay!=null && !currentDriverLine.orderWay.isEmpty()) {
            int len = currentDriverLine.orderWay.size();
            int midIndex = len / 2;
            for(int i=0; i<midIndex; i++) {
                midDatasTop.add(new ViewLineMenuListItemModel(currentDriverLine.orderWay.get(i).way_time, currentDriverLine.orderWay.get(i).way));
            }
            for(int j = midIndex; j<len; j++) {
                midDatasBottom.add(new ViewLineMenuListItemModel(currentDriverLine.orderWay.get(j).way_time, currentDriverLine.orderWay.get(j).way));
            }
        }

        midDatasBottom.add(new ViewLineMenuListItemModel(currentDriverLine.end_time, currentDriverLine.end));

        topAdapter.setDatas(midDatasTop);

        bottomAdatper.setDatas(midDatasBottom);
    }

    /**
     * Reuses convertView when one is given. If the holder cannot be created, the exception is
     * printed and the row is returned unfilled.
     */
    private View itemSetData(int position, View convertView, NormalBaseAdapter<ViewLineMenuListItemModel> adapter) {
        if(convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.view_line_list_item, null);
        }

        try {
            ViewLineItemHolder holder = createViewHolder(ViewLineItemHolder.class, convertView);
            final ViewLineMenuListItemModel data = adapter.getItem(position);
            holder.view_line_item_date_text.setText(data.formatTime);
            holder.view_line_item_address_text.setText(data.address);
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * addressType 1, 2 and 3 come from parseAddressData and pick the start, waypoint or end title.
     * The location icon's MapPoint tag is handled in onClick, and the phone icon dials data.phone.
     */
    public View builderItemView(int position, View convertView) {
        if(convertView == null) {
            convertView = getLayoutInflater().inflate(R.layout.order_details_list_item, null);
        }

        try {
            final OrderDetailsListItemHolder _holder = createViewHolder(OrderDetailsListItemHolder.class, convertView);
            final OrderDetailsListItemModel data = addressDatas.get(position);
            switch (data.addressType) {
                case 1:
                    _holder.order_details_list_item_addresses_type_text.setText(R.string.order_details_list_item_address_type_start_title);
                    break;
                case 2:
                    _holder.order_details_list_item_addresses_type_text.setText(R.string.order_details_list_item_address_type_mid_title);
                    break;
                case 3:
                    _holder.order_details_list_item_addresses_type_text.setText(R.string.order_details_list_item_address_type_end_title);
                    break;
            }
            _holder.order_details_list_item_addresses_text.setText(data.address);
            _holder.order_details_list_item_connector_text.setText(data.name);
            _holder.order_details_list_item_phone_text.setText(data.phone);

            FilterMapActivity.MapPoint point = new FilterMapActivity.MapPoint();
            point.x = data.addressX;
            point.y = data.addressY;
            _holder.order_details_location_action_icon.setTag(point);
            _holder.order_details_location_action_icon.setOnClickListener(this);
            _holder.order_details_phone_action_icon.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    CommonUtil.mackCall(OrderDetailsNewActivity.this, data.phone);
                }
            });
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Same confirm-then-request as the load button, but always sent to /Order/loadTime.
     */
    private void showLoadTime() {
        MessageTools.showDialog(this, getString(R.string.dialog_4_loading_title), getString(R.string.dialog_4_loading_msg), false, getString(R.string.btn_text_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestParams.clear();
                requestParams.put("token", AllConsts.userInfo.token);
                requestParams.put("orderId", orderID);
                httpRequest(RequestUrl.getRequestPath("/Order/loadTime"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, OrderDetailsNewActivity.this.getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER);
            }
        }, getString(R.string.btn_text_no), null);
    }

    /**
     * Yes opens the fee input. OK there parses both amounts, treating empty as 0, and sends them
     * with their remarks: "12.5" is sent as "12.5" and an empty field as "0.0". Float.valueOf
     * throws on other text. No sends "0" for both amounts without remarks.
     */
    private void showluqiaofeiDialog() {
        MessageTools.showDialog(this, R.string.tishi, R.string.order_other_price_title, false, R.string.btn_text_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The view and holder are made once, so later openings show what was typed before.
                if(otherPriceInputView == null) {
                    otherPriceInputView = getLayoutInflater().inflate(R.layout.dialog_order_detail_other_price_layout, null);
                    try {
                        OrderDetailsOtherPriceHolder holder = createViewHolder(OrderDetailsOtherPriceHolder.class, otherPriceInputView);
                        otherPriceInputView.setTag(holder);
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }

                MessageTools.showDialog(OrderDetailsNewActivity.this, null, otherPriceInputView, false, getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        OrderDetailsOtherPriceHolder holder = (OrderDetailsOtherPriceHolder) otherPriceInputView.getTag();

                        String putCarPriceStr = holder.order_other_price_put_car_txt.getText().toString();

                        float putCarPrice = TextUtils.isEmpty(putCarPriceStr) ? 0f : Float.valueOf(putCarPriceStr);

                        String throughPriceStr = holder.order_other_price_through_briage_txt.getText().toString();

                        float throughPrice = TextUtils.isEmpty(throughPriceStr) ? 0 : Float.valueOf(throughPriceStr);

                        requestParams.clear();
                        requestParams.put("token", AllConsts.userInfo.token);
                        requestParams.put("orderId", orderID);
                        requestParams.put("parkingMoney", "" + putCarPrice);
                        requestParams.put("parkingRemark", holder.order_other_price_put_car_desc_txt.getText().toString());
                        requestParams.put("toll", "" + throughPrice);
                        requestParams.put("tollRemark", holder.order_other_price_through_briage_desc_txt.getText().toString());
                        httpRequest(RequestUrl.getRequestPath("/Order/transMoney"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsNewActivity.class + ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER);
                    }
                }, getString(R.string.btn_text_cancel), null);
            }
        }, R.string.btn_text_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requestParams.clear();
                requestParams.put("token", AllConsts.userInfo.token);
                requestParams.put("orderId", orderID);
                requestParams.put("parkingMoney", "0");
                requestParams.put("toll", "0");
                httpRequest(RequestUrl.getRequestPath("/Order/transMoney"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsNewActivity.class + ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER);
            }
        });
    }

    /**
     * Passes the line, the draw flag, the map action and v's tag to FilterMapActivity through the
     * value stack. The tag holds the driver locations when called from the locations reply.
     */
    private void showMapLocationData(View v) {
        YFApplication app = (YFApplication) getApplication();
        app.putValue2Stack("draw_line_flag_key", true);
        app.putValue2Stack("map_action", "map_view_drive_line");
        app.putValue2Stack("map_init_data", currentDriverLine);
        app.putValue2Stack("location_point_4_line", v.getTag());
        startActivity(new Intent(this, FilterMapActivity.class));
    }

    /**
     * Driver path from the last driverPath reply; null until one arrives.
     */
    DriverLineResponse.DriverLine currentDriverLine = null;

    /**
     * Set only by the end-arrival click and consumed by the next arrive reply.
     */
    boolean startAccept = false;

    /**
     * Inflates a new input view on each call. An empty code shows a tip and reopens this dialog;
     * otherwise the code is POSTed to checkGoods.
     */
    private void showIputCodeDialog() {
        final View inputView = getLayoutInflater().inflate(R.layout.dialog_finish_order_layout, null);

        MessageTools.showDialog(this, getString(R.string.tishi), inputView, false, getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                EditText codeText = (EditText) inputView.findViewById(R.id.order_details_finish_dialog_code_input);
                String code = codeText.getText().toString();

                if(TextUtils.isEmpty(code)) {
                    MessageTools.showDialogOk(OrderDetailsNewActivity.this, R.string.dialog_4_code_is_null_tip, false, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showIputCodeDialog();
                        }
                    });
                }else {
                    requestParams.clear();
                    requestParams.put("token", AllConsts.userInfo.token);
                    requestParams.put("orderId", orderID);
                    requestParams.put("code", code);
					final String finishUrl = RequestUrl.getRequestPath("/Order/checkGoods");
                    httpRequest(finishUrl, BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsNewActivity.this.getClass() + ORDER_DETAIL_FINISH_INPUT_CODE_IDENTIFER);
                }
            }
        }, getString(R.string.btn_text_cancel), null);
    }

    /**************************起导航，百度地图开发部分******************************/
    private BNRoutePlanNode mBNRoutePlanNode = null;

    /**
     * Folder under external storage that is handed to the navigation SDK.
     */
    private static final String APP_FOLDER_NAME = "BNSDKTestDemo";
    private String mSDCardPath = null;
    public static final String ROUTE_PLAN_NODE = "routePlanNode";
    String authinfo = null;

    /**
     * Returns true when storage is mounted and the folder exists or mkdir did not throw. False
     * means initNavi is skipped.
     */
    private boolean initDirs() {
        boolean result = false;
        mSDCardPath = getSdcardDir();
        if(mSDCardPath != null) {
            File f = new File(mSDCardPath, APP_FOLDER_NAME);
            if(!f.exists()) {
                try {
                    f.mkdir();
                } catch (Exception e) {
                    e.printStackTrace();
                    return result;
                }
            }
            result = true;
        }
        return result;
    }

    /**
     * Null unless external storage reports MEDIA_MOUNTED, compared case-insensitively.
     */
    private String getSdcardDir() {
        if(Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    /**
     * The SDK reports the key check through onAuthResult, whose text is kept in authinfo, and
     * calls initSuccess, which applies initSetting.
     */
    private void initNavi() {
        BaiduNaviManager.getInstance().init(this, mSDCardPath, APP_FOLDER_NAME, new BaiduNaviManager.NaviInitListener() {
            @Override
            public void onAuthResult(int status, String msg) {
                if (0 == status) {
                    authinfo = "key校验成功!";
                } else {
                    authinfo = "key校验失败, " + msg;
                }
            }

            public void initSuccess() {
                initSetting();
            }

            public void initStart() {
            }

            public void initFailed() {
            }


        }, null, ttsHandler, ttsPlayStateListener);
    }

    /**
     * Bound to the looper of the thread that constructs the activity. Messages 1 and 2 show start
     * and end toasts; other messages are ignored.
     */
    private Handler ttsHandler = new Handler(){
        public void handleMessage(Message msg) {
            int type = msg.what;
            switch (type) {
                case 1:
                    showToastMsg("Handler : TTS play start");
                    break;
                case 2:
                    showToastMsg("Handler : TTS play end");
                    break;
                default :
                    break;
            }
        }
    };

    /**
     * Shows its toasts through showToastMsg, which runs them on the UI thread whatever thread
     * calls it.
     */
    private BaiduNaviManager.TTSPlayStateListener ttsPlayStateListener = new BaiduNaviManager.TTSPlayStateListener() {
        @Override
        public void playEnd() {
            showToastMsg("TTSPlayStateListener : TTS play end");
        }

        @Override
        public void playStart() {
            showToastMsg("TTSPlayStateListener : TTS play start");
        }
    };

    /**
     * Each of the three settings is passed the value 1.
     */
    private void initSetting(){
        // 显示全程路况条
        BNaviSettingManager.setShowTotalRoadConditionBar(1);
        // 设置语音播报模式
        BNaviSettingManager.setVoiceMode(1);
        // 设置实时路况条
        BNaviSettingManager.setRealRoadCondition(1);
    }

    /**
     * Carries the start node so onJumpToNavigator can pass it to the guide screen under
     * ROUTE_PLAN_NODE, started from the screen that planned the route.
     */
    public static class OrderRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

        private BNRoutePlanNode mBNRoutePlanNode = null;
        private Activity activity;

        public OrderRoutePlanListener(Activity activity, BNRoutePlanNode node) {
            this.activity = activity;
            mBNRoutePlanNode = node;
        }

        @Override
        public void onJumpToNavigator() {
            Intent intent = new Intent(activity, BDGuideActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }

        /**
         * A planning failure only shows a toast.
         */
        @Override
        public void onRoutePlanFailed() {
            Toast.makeText(activity, "算路失败", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * runOnUiThread lets callbacks arriving on any thread show a toast.
     */
    public void showToastMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(OrderDetailsNewActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /******************************百度地图开发部分总结束**************************/


}
