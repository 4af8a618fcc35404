/*
 * Shows a map of markers in one of three modes, picked by an action string that the caller leaves
 * on the application's value stack along with its data under MAP_INIT_DATA. Each init path clears
 * the inherited marker list, fills it with MarkerInfos built from string coordinates, and calls
 * refreshMarkers to draw them. In the order-grabbing mode, markers come from order origins. They
 * are rebuilt each time IndexNewActivity's receiver token fires its callback. Tapping an order
 * marker's info window opens a dialog describing the order, and its OK button sends the grab
 * request, whose response opens the result screen.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.DriverLineResponse;
import com.yf.driver.net.http.response.HarryOrderResultResponse;
import com.yf.driver.net.http.response.IdexOrderResponse;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.IndexOrderInfoHolder_S;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterMapActivity extends MapActivity implements View.OnClickListener {
    /**
     * Stack key under which the caller stores one of the three mode constants below; onCreate
     * reads it to choose the init path.
     */
    public static final String MAP_ACTION_KEY = "map_action";
    /**
     * Stack key for the mode's payload, which is a list of orders, a MapPoint or a DriverLine,
     * depending on the mode.
     */
    public static final String MAP_INIT_DATA = "map_init_data";
    //查看抢单的订单
    public static final String MAP_HARRY_ORDER = MAP_ACTION_KEY + "_harry_order";
    //查看给定的经纬度位置
    public static final String MAP_VIEW_GIVEN_LOCATION = "map_view_given_location";
    //查看给定的司机的行程
    public static final String MAP_VIEW_DRIVE_LINE = "map_view_drive_line";

    /**
     * Coordinate pair kept as strings. x becomes the latitude and y the longitude when turned into
     * a LatLng, and an empty value becomes 0.0.
     */
    public static class MapPoint {
        public String x;
        public String y;
    }

    /**
     * Built lazily by createDialog on the first matching info-window click and reused afterwards;
     * its show() refills the order views each time.
     */
    TipDialog harryOrderDialog;

    /**
     * Suffix joined to the class name to tag the grab request, so onHttpRequestSuccess can
     * recognise its response by building the same string.
     */
    final String USER_HARRY_ORDER_REQUEST_IDENTIFER = "index_user_harry_order_request";

    //当前抢单的订单
    IdexOrderResponse.IndexOrderInfo currentShowOrder;

    /**
     * Shared by every request this screen sends, and cleared before each fill so no stale keys are
     * sent.
     */
    HashMap<String, String> requestParams = new HashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YFApplication app = (YFApplication) getApplication();
        String action = app.getValueFromStack(MAP_ACTION_KEY);
        TopBarView top = (TopBarView) findViewById(R.id.top);
        // Only the order mode sets needLocationOption and hides the top bar; the two view modes
        // show the bar with a mode title. An action matching none of the three runs no init path.
        if (action.equals(MAP_HARRY_ORDER)) {
            needLocationOption = true;
            initAction4HarryOrder(app);
            top.setVisibility(View.GONE);
        } else if (action.equals(MAP_VIEW_GIVEN_LOCATION)) {
            needLocationOption = false;
            initAction4ViewLocation(app);
            top.setVisibility(View.VISIBLE);
            top.setTitleText(R.string.location_view_name);
        } else if (action.equals(MAP_VIEW_DRIVE_LINE)) {
            needLocationOption = false;
            initAction4ViewDriverLine(app);
            top.setVisibility(View.VISIBLE);
            top.setTitleText(R.string.view_driver_line_in_map);
        }
    }

    /**
     * 初始化查看司机行程
     */
    private void initAction4ViewDriverLine(YFApplication app) {
        // If no payload was stored, the map is redrawn from the now-empty marker list.
        DriverLineResponse.DriverLine lines = app.getValueFromStack(MAP_INIT_DATA, null);
        markerInfoses.clear();
        if (lines == null) {
            refreshMarkers();
        } else {
            // Markers are added in route order: origin, then each waypoint, then end, each
            // labelled with its time. The info window opens at first only for points that have a
            // time, so a point with an empty time shows a bare marker.
            MarkerInfos infos = new MarkerInfos();
            infos.markerOptions = new MarkerOptions().position(new LatLng(string2Double(lines.originX), string2Double(lines.originY)));
            infos.snippet = lines.origin_time;
            infos.initShowInfoWindow = !TextUtils.isEmpty(infos.snippet);
            markerInfoses.add(infos);
            if (lines.orderWay != null && !lines.orderWay.isEmpty()) {
                for (DriverLineResponse.OrderWay way : lines.orderWay) {
                    infos = new MarkerInfos();
                    infos.markerOptions = new MarkerOptions().position(new LatLng(string2Double(way.x), string2Double(way.y)));
                    infos.snippet = way.way_time;
                    infos.initShowInfoWindow = !TextUtils.isEmpty(infos.snippet);
                    markerInfoses.add(infos);
                }
            }
            infos = new MarkerInfos();
            infos.markerOptions = new MarkerOptions().position(new LatLng(string2Double(lines.endX), string2Double(lines.endY)));
            infos.snippet = lines.end_time;
            infos.initShowInfoWindow = !TextUtils.isEmpty(infos.snippet);
            markerInfoses.add(infos);
            refreshMarkers();
        }
    }

    /**
     * Parses a coordinate, mapping null or empty to 0.0, so a missing value puts the marker at
     * latitude or longitude zero. Any other non-numeric text makes Double.valueOf throw
     * NumberFormatException. For example, "30.5" gives 30.5 and "" gives 0.0.
     */
    private double string2Double(String doubleString) {
        return Double.valueOf(TextUtils.isEmpty(doubleString) ? "0.0" : doubleString);
    }

    /**
     * 初始化查看经纬度
     */
    private void initAction4ViewLocation(YFApplication app) {
        MapPoint point = app.getValueFromStack(MAP_INIT_DATA, null);
        markerInfoses.clear();
        if (point == null) {
            refreshMarkers();
        } else {
            double x = string2Double(point.x),
                    y = string2Double(point.y);
            // A single marker with no snippet, so it carries no info-window text.
            MarkerInfos infos = new MarkerInfos();
            infos.markerOptions = new MarkerOptions().position(new LatLng(x, y));
            markerInfoses.add(infos);
            refreshMarkers();
        }
    }

    private void initAction4HarryOrder(YFApplication app) {
        // The default is an empty list, so refreshData can call isEmpty without a null check when
        // no payload was stored.
        List<IdexOrderResponse.IndexOrderInfo> initData = app.getValueFromStack(MAP_INIT_DATA, new ArrayList<IdexOrderResponse.IndexOrderInfo>());
        refreshData(initData);
        // Registers a callback on the token held for IndexNewActivity, so each later batch of
        // orders replaces the markers through refreshData.
        IndexNewActivity.ReceiverCallbackToken token = app.getValueFromStack(IndexNewActivity.ORDER_RECEIVER_CALL_BACK_TOKEN_KEY);
        token.callback = new IndexNewActivity.ReceiverCallback() {
            @Override
            public void onReceive(List<IdexOrderResponse.IndexOrderInfo> orderInfos) {
                refreshData(orderInfos);
            }
        };
    }

    //刷新地图内容
    private void refreshData(List<IdexOrderResponse.IndexOrderInfo> initData) {
        // Rebuilds the markers from scratch: one per order at its origin, carrying the order as
        // data and the grab tip text as snippet. onInfoWindowClick checks that snippet before it
        // opens the grab dialog. An empty list still calls refreshMarkers, so the map is redrawn
        // from the empty list.
        markerInfoses.clear();
        if (initData.isEmpty()) {
            refreshMarkers();
        } else {
            for (IdexOrderResponse.IndexOrderInfo order : initData) {
                MarkerInfos infos = new MarkerInfos();
                double x = string2Double(order.originX),
                        y = string2Double(order.originY);
                infos.markerOptions = new MarkerOptions().position(new LatLng(x, y));
                infos.data = order;
                infos.snippet = getString(R.string.harray_order_map_window_tip_txt);
                markerInfoses.add(infos);
            }
            refreshMarkers();
        }
    }

    //高德地图的infowindow，此处是点击抢单的窗口
    @Override
    public void onInfoWindowClick(Marker marker) {
        // The marker's attached object becomes the current order before the snippet check. Only
        // markers whose snippet equals the grab tip text set by refreshData open the dialog;
        // markers with other snippets or none do not.
        currentShowOrder = (IdexOrderResponse.IndexOrderInfo) marker.getObject();
        if (!TextUtils.isEmpty(marker.getSnippet()) && marker.getSnippet().equals(getString(R.string.harray_order_map_window_tip_txt))) {
            //显示抢单对话框
            createDialog();
            harryOrderDialog.show();
        }
    }

    private void createDialog() {
        if (harryOrderDialog == null) {
            // Holds the activity itself, so the dialog's OK button reaches onClick below, which
            // sends the grab request.
            final View.OnClickListener clickListener = this;
            harryOrderDialog = new TipDialog(this, true, false) {
                @Override
                public void show() {
                    super.show();
                    //这里应该将order对象中的数据放到view中
                    try {
                        // Runs on every show, after super.show(), so the views reflect whichever
                        // order was clicked last.
                        IndexOrderInfoHolder_S indexOrderInfoHolder_s = FilterMapActivity.this.createViewHolder(IndexOrderInfoHolder_S.class, findViewById(R.id.index_bottom_order_info_layout));
                        // Order type comes from cached base data and defaults to 3. Type 2 selects
                        // the long-term title, and any other value selects the route-matching
                        // title.
                        int type = AllConsts.cache.cacheData.getBaseDataTypeValue("order_type", Integer.class, Integer.valueOf("3"));
                        String titleTxt = getString(R.string.yf_driver_index_line_match_btn_title);// 抢顺路单
                        if (type == 2) {
                            titleTxt = getString(R.string.yf_driver_index_often_match_btn_title);// 抢长期单
                        }
                        if (currentShowOrder != null) {
                            //设置订单信息
                            String addressinfo = "起点：" + currentShowOrder.origin;
                            if (currentShowOrder.order_way != null && !currentShowOrder.order_way.isEmpty()) {
                                for (int i = 0; i < currentShowOrder.order_way.size(); i++) {
                                    addressinfo += "\n途经点(" + (i + 1) + ")：" + currentShowOrder.order_way.get(i).way;
                                }
                            }
                            addressinfo += "\n终点：" + currentShowOrder.end;// 地址信息
                            indexOrderInfoHolder_s.index_order_info_address_txt.setText(addressinfo);
                            indexOrderInfoHolder_s.index_order_info_use_time_txt.setText("用车时间：" + currentShowOrder.use_car_time);// 用车时间
                            indexOrderInfoHolder_s.index_order_info_way_long_txt.setText("预估里程：" + currentShowOrder.path_far + "km");// 预估里程
                            indexOrderInfoHolder_s.index_order_info_price_txt.setText("预估运费：" + currentShowOrder.carry_money + "元");// 预估运费
                            //备注
                            Spanned backArray = null;
                            // needback "2" appends the back-carry notice in red after the client
                            // note, joined by a comma, and without a note the red notice stands
                            // alone. Any other value shows only the note, or an empty string.
                            if (currentShowOrder.needback.equals("2")) {
                                if (TextUtils.isEmpty(currentShowOrder.client_command)) {
                                    backArray = Html.fromHtml("<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>");
                                } else {
                                    backArray = Html.fromHtml(currentShowOrder.client_command + ",<font color='red'>" + getString(R.string.order_back_carry_ask) + "</font>");
                                }
                            } else {
                                backArray = new SpannableString(TextUtils.isEmpty(currentShowOrder.client_command) ? "" : currentShowOrder.client_command);
                            }
                            indexOrderInfoHolder_s.index_order_info_client_comm_txt.setText(TextUtils.concat("客户要求：", backArray));//客户要求
                            //支付方式
                            if (currentShowOrder.pay_pattern.equals("1")) { //现金支付
                                indexOrderInfoHolder_s.index_order_pay_type_txt.setText("支付方式：" + getString(R.string.pay_type_cash));
                            } else if (currentShowOrder.pay_pattern.equals("2")) { //签单支付
                                if (currentShowOrder.pay_behalf.equals("1")) { //乙方支付
                                    indexOrderInfoHolder_s.index_order_pay_type_txt.setText("支付方式：" + getString(R.string.pay_type_crop_bcharge_signed));
                                } else if (currentShowOrder.pay_behalf.equals("2")) {  //甲方支付
                                    indexOrderInfoHolder_s.index_order_pay_type_txt.setText("支付方式：" + getString(R.string.pay_type_crop_fcharge_signed));
                                }
                            }
                        }
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            // Content and listeners are set once here. Cancel only dismisses the dialog, while OK
            // goes to this activity's onClick.
            harryOrderDialog.setContentView(R.layout.dialog_4_harry_order_in_map_layout);
            harryOrderDialog.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    harryOrderDialog.dismiss();
                }
            });
            harryOrderDialog.findViewById(R.id.ok_btn).setOnClickListener(clickListener);
        }
    }

    private void reDrawLine() {
        // Waits three seconds off the main thread and clears needDrawLine. It then posts
        // refreshMarkers back to the main looper, because Android views must be updated on the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                needDrawLine = false;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        refreshMarkers();
                    }
                });
            }
        }).start();
    }

    /**
     * Adds five grab-tip markers at random points with no order attached. Latitude is 30.679879
     * plus up to 5, and longitude is 104.064855 plus up to 10.
     */
    private void createTestData() {
        for (int i = 0; i < 5; i++) {
            MarkerInfos infos = new MarkerInfos();
            infos.markerOptions = new MarkerOptions().position(new LatLng(
                    30.679879 + 5f * Math.random(),
                    104.064855 + 10f * Math.random()));
            infos.data = null;
            infos.snippet = getString(R.string.harray_order_map_window_tip_txt);
            markerInfoses.add(infos);
        }
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        //抢单响用
        if (requestIdentifier.equals(String.valueOf(getClass()) + USER_HARRY_ORDER_REQUEST_IDENTIFER)) {
            HarryOrderResultResponse resultResponse = paser.paser(HarryOrderResultResponse.class);
            // errcode "00002" shows the server's errinfo. Any other code stores the whole response
            // under "order_data" for HarrayOrderResultActivity, opens that screen and clears the
            // current order.
            if (resultResponse.errcode.equals("00002")) {
                //抢单失败
                MessageTools.showDialogOk(this, resultResponse.errinfo);
            } else {
                //跳转到抢单结果页面
                ((YFApplication) getApplication()).putValue2Stack("order_data", resultResponse);
                startActivity(new Intent(this, HarrayOrderResultActivity.class));
                currentShowOrder = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_btn:
                //提交抢单申请
                harryOrderDialog.dismiss();
                //发送网络请求
                requestParams.clear();
                // Relies on currentShowOrder, which the info-window click that opened the dialog
                // set. The order id and the user's token go out as a GET to /Index/orderRob.
                requestParams.put("orderId", currentShowOrder.orderId);
                requestParams.put("token", AllConsts.userInfo.token);
                httpRequest(RequestUrl.getRequestPath("/Index/orderRob"),
                        BaseHttpRequstTask.REQUEST_TYPE.GET,
                        requestParams,
                        String.valueOf(getClass()) + USER_HARRY_ORDER_REQUEST_IDENTIFER);
                break;
        }
    }


}
