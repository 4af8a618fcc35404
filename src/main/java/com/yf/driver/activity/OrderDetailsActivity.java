/*
 * Shows one driver order and walks the driver through it: send the car, time the loading, report
 * arrival at each waypoint, enter the receiver's code, add extra fees, and leave an evaluation.
 * The order number and screen type come from the application's value stack. The details request
 * fills the top info, address list and bottom info, then createBottomMenus builds the action area
 * for the current orderDetailsType. Each server call is tagged with getClass() plus an identifier
 * constant, and onHttpRequestSuccess matches that tag to run the reply branch. Shared fields
 * (requestParams, currentOrderDetail, orderDetailsType, orderWayIndex and the flags) carry state
 * from a click to its reply.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.TipDialog;
import com.yf.driver.base.views.TopBarView;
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
import com.yf.driver.net.http.response.ViewLineMenuListItemModel;
import com.yf.driver.popuwindow.NormalPopuWindow;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.OrderDetailInfoBottomDataHolder;
import com.yf.driver.viewholders.OrderDetailInfoTopDataHolder;
import com.yf.driver.viewholders.OrderDetailsListItemHolder;
import com.yf.driver.viewholders.OrderDetailsOtherPriceHolder;
import com.yf.driver.viewholders.ViewLineItemHolder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One onClick serves every view registered with `this`, switching on the view id. Lambdas for list
 * rows and popups handle the rest.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Each constant is a tag suffix. The full tag is getClass() + suffix, which starts with "class
	 * " and the class name because Class.toString is used. A request and its branch in
	 * onHttpRequestSuccess must use the same constant, or the reply is ignored.
	 */
	final String ORDER_DETAIL_REQUEST_IDENTIFER = "order_detail_request";

	final String ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER = "order_detail_send_car_request";

	final String ORDER_DETAIL_CANEL_REQUEST_IDENTIFER = "order_detail_canel_request";

	final String ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER = "order_deatil_load_request";

	final String ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER = "order_detail_array_request";

	final String ORDER_DETAIL_FINISH_INPUT_CODE_IDENTIFER = "order_details_finish_order_request";

	final String ORDER_DETAIL_DRIVER_LINE_REUQEST_IDENTIFER = "order_details_driver_line_request";

	final String ORDER_DETAIL_SEND_EVELUTE_REQUEST_IDENTIFER = "order_details_send_evelute_request";

	final String ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER = "order_details_order_other_price_request";

	final String DRIVER_LOCATIONS_REQUEST_IDENTIFER = "driver_locations_request";

	/**
	 * Shared by every request. Each sender clears it first, so keys from an earlier call, such as
	 * wayId or code, are not sent again.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();

	TopBarView topView;

	ViewGroup infosParent;

	String orderID;

	/**
	 * Chooses the layout createBottomMenus inflates. Replies change it locally, after sending the
	 * car, finishing loading or entering the code, without a fresh details request.
	 */
	MyOrdersActivity.DATA_TYPE orderDetailsType;

	NormalBaseAdapter<ViewLineMenuListItemModel> topAdapter;
	NormalBaseAdapter<ViewLineMenuListItemModel> bottomAdatper;

	TipDialog viewLineWindow;

	/**
	 * Zero-based index into currentOrderDetail.orderWay of the waypoint the arrival button reports
	 * next. It is seeded from way_cur, and the button label shows index + 1.
	 */
	int orderWayIndex = 0;

	/**
	 * Set from the details reply or from a load-time reply with no waypoints. The TRANSIT_DATAS
	 * menu reads it once and resets it to false.
	 */
	boolean arrayEnd = false;

	/**
	 * Like arrayEnd, it picks the arrival button's label and is reset after the TRANSIT_DATAS menu
	 * uses it.
	 */
	boolean waitFinishOrder = false;

	NormalPopuWindow eveluteActionWindow;

	EveluteContent eveluteContent = new EveluteContent();

	OrderDetailResponse.OrderDetail currentOrderDetail = null;

	LinearLayout addressGroup;

	List<OrderDetailsListItemModel> addressDatas;

	public static final String ORDER_DETAILS_NUM_KEY = "order_details_num";

	public static final String ORDER_DETAILS_TYPES_KEY = "order_details_type";

	/**
	 * Milliseconds of loading time shown. It starts from the server-recorded total and goes up by
	 * 1000 on each timer tick on the timer thread.
	 */
	long loadTotalTime = 0;

	// Key prefix: orderID is only known after onCreate, so it is appended where the key is used.
	final String USE_TIME = "load_use_time";

	/**
	 * Null until loading starts. The load-time reply that ends loading cancels it and sets it back
	 * to null, so a later start builds a new one.
	 */
	CustomTimer timer = null;

	/**
	 * A Timer whose single task refreshes the loading-time text once per second.
	 */
	class CustomTimer extends Timer {

		private TimerTask mTask = null;

		/**
		 * Delay 0 and period 1000 ms, so the first tick shows the current total at once and later
		 * ticks add a second each.
		 */
		public void start() {
			mTask = createTask();
			this.schedule(mTask, 0, 1000);
		}

		/**
		 * Timer.cancel ends the timer thread and drops its task. A cancelled Timer cannot schedule
		 * again, which is why callers replace it with a new CustomTimer instead of restarting it.
		 */
		public void finish() {
			this.cancel();

			mTask = null;
		}

		/**
		 * The task runs on the Timer's background thread. It only formats the text there and posts
		 * the Runnable to a main-looper Handler, because views must be changed on the UI thread.
		 */
		private TimerTask createTask() {
			return new TimerTask() {
				String loadTimeStr = "--:--";
				Handler handler = new Handler(Looper.getMainLooper());
				Runnable r = new Runnable() {

					@Override
					public void run() {
						// holder is the activity field set by initBottomDatas, so the bottom views
						// must be bound before the timer starts.
						holder.order_details_bottom_loading_time_text.setText(loadTimeStr);
					}
				};

				@Override
				public void run() {
					// The text is formatted before the increment. With loadTotalTime at 120000,
					// the first tick shows 120000 and leaves 121000 for the next.
					loadTimeStr = AllConsts.DataFormats.orderLoadFormatRefresh.format(OrderDetailsActivity.this, loadTotalTime);
					handler.post(r);
					loadTotalTime += 1000;
				}
			};
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		topView = (TopBarView) this.findViewById(R.id.top);

		YFApplication app = (YFApplication) this.getApplication();
		// The launching screen must have pushed the order number under ORDER_DETAILS_NUM_KEY.
		orderID = app.getValueFromStack(ORDER_DETAILS_NUM_KEY, new String[0]);

		// An empty number shows a dialog that closes the screen on OK. The method does not return
		// here, so the type check and the request below still run.
		if (TextUtils.isEmpty(orderID)) {
			MessageTools.showDialogOk(this, R.string.order_details_order_num_is_null, false, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					OrderDetailsActivity.this.finish();
				}
			});
		}

		orderDetailsType = app.getValueFromStack(ORDER_DETAILS_TYPES_KEY, new MyOrdersActivity.DATA_TYPE[0]);

		// Precondition: the type must be on the stack too. Without it the screen fails at once,
		// before any views are bound.
		if (orderDetailsType == null) {
			throw new RuntimeException("order type is null!!");
		}

		addressGroup = (LinearLayout) this.findViewById(R.id.order_details_addresses);

		infosParent = (ViewGroup) this.findViewById(R.id.order_details_parent);

		// The views are filled only when the details reply arrives, not here.
		quetryCurrentDetails();

	}

	@Override
	protected void onDestroy() {
		// The load timer ticks on its own thread and posts to this screen's views.
		if (timer != null) {
			timer.finish();
		}
		super.onDestroy();
	}

	/**
	 * GET /Order/orderInfo with token and orderId. The first branch of onHttpRequestSuccess
	 * handles the reply, and it is called again after the outbound leg's code is accepted.
	 */
	private void quetryCurrentDetails() {
		requestParams.clear();

		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("orderId", orderID);

		httpRequest(RequestUrl.getRequestPath("/Order/orderInfo"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
				getClass() + ORDER_DETAIL_REQUEST_IDENTIFER);
	}

	/**
	 * Dispatches on the tag. The first two branches form one if/else chain, cancel is a separate
	 * if, and the load-time branch starts a second chain. Tags differ, so only one branch matches
	 * per reply.
	 */
	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + ORDER_DETAIL_REQUEST_IDENTIFER)) {

			final OrderDetailResponse response = paser.paser(OrderDetailResponse.class);

			// errcode "00003" drops the cached "UserInfo" entry. On OK it opens LoginNewActivity
			// as a new task and then kills this process.
			if (response.errcode.equals("00003")) {
				ACache.get(this).remove("UserInfo");
				MessageTools.showDialogOk(OrderDetailsActivity.this, "登录超时，请重新登录", false, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(OrderDetailsActivity.this, LoginNewActivity.class);

						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

						OrderDetailsActivity.this.startActivity(intent);

						android.os.Process.killProcess(android.os.Process.myPid());

					}
				});
				return;
			}

			// "00002" carries a readable message in errinfo. Most branches show it and stop
			// without changing state.
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
				return;
			}

			// Only the first element of data is used. It is kept for later clicks and replies,
			// which read cur_state, is_back, pay_pattern and orderWay from it.
			currentOrderDetail = response.data.get(0);

			// way_cur must be a decimal integer string, because parseInt throws on anything else.
			orderWayIndex = Integer.parseInt(currentOrderDetail.way_cur);

			// The needback/is_back checks only log, and nothing here changes state.
			if (TextUtils.isEmpty(currentOrderDetail.needback)) {// 单程
				YFApplication.YFLog.i("xjj", "current order has no back!!");
			} else if (currentOrderDetail.needback.equals("1")) {// 单程
				YFApplication.YFLog.i("xjj", "current order has no back!!");
			} else if (currentOrderDetail.needback.equals("2")) {// 往返
				if (currentOrderDetail.is_back.equals("2")) {// 返程
					YFApplication.YFLog.i("xjj", "current order is in backing !!");
				} else if (currentOrderDetail.is_back.equals("1")) {// 去程
					YFApplication.YFLog.i("xjj", "current order is not in backing !!");
				}
			}

			// Spaces are stripped so the server's status text can be compared with the resource
			// strings.
			String orderStatu = currentOrderDetail.order_state.replace(" ", "");

			// TextUtils.equals is null-tolerant. Example: way_count "3" and way_cur "3" give true,
			// so the arrival button shows the end-point text.
			arrayEnd = orderStatu.equals(getString(R.string.order_details_array_end_statu_text))
					|| TextUtils.equals(currentOrderDetail.way_count, currentOrderDetail.way_cur);

			// cur_state "18" sets the flag even when the status text matches neither string.
			waitFinishOrder = orderStatu.equals(getString(R.string.order_details_waiting_finish_order_text)) || orderStatu.equals(getString(R.string.order_details_waiting_finish_order_2_text)) || currentOrderDetail.cur_state.equals("18");

			// Order matters. initBottomDatas sets holder and may start the timer, and
			// createBottomMenus reads the flags and currentOrderDetail set above.
			initTopDatas(response);

			initAddresses(response);

			initBottomDatas(response);

			createBottomMenus();

		} else if (requestIdentifier.equals(getClass() + ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER)) {

			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);

			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
				return;
			}
			// Moves to the loading type. cur_state is set to 3 locally so the load-time reply that
			// follows is treated as a loading start.
			orderDetailsType = MyOrdersActivity.DATA_TYPE.LOADING_DATAS;

			currentOrderDetail.cur_state = "3";
			// The loading menu is built here, then the load-time dialog drives the next step.
			createBottomMenus();
			// The dialog's yes button sends the load-time request. Because cur_state is now "3",
			// that reply starts the timer.
			showLoadTime();
		}

		// A successful cancel only closes the screen, with no local state change.
		if (requestIdentifier.equals(getClass() + ORDER_DETAIL_CANEL_REQUEST_IDENTIFER)) {

			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);

			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
				return;
			}

			finish();
		}

		if (requestIdentifier.equals(getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER)) {

			OrderLoadResponse response = paser.paser(OrderLoadResponse.class);

			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
				return;
			}

			// The first load-time reply for cur_state "3" or "14" starts timing and moves the
			// state locally to "12" or "15". The next click on the load button then finishes
			// loading through the else branch.
			if (currentOrderDetail.cur_state.equals("3") || currentOrderDetail.cur_state.equals("14")) {
				if (timer == null) {
					timer = new CustomTimer();
				}
				timer.start();
				((Button) infosParent.findViewById(R.id.order_detail_load_btn)).setText(R.string.order_details_load_finish_title);
				if (currentOrderDetail.cur_state.equals("3")) {
					currentOrderDetail.cur_state = "12";
				} else if (currentOrderDetail.cur_state.equals("14")) {
					currentOrderDetail.cur_state = "15";
				}
			} else if (currentOrderDetail.cur_state.equals("12") || currentOrderDetail.cur_state.equals("15")) {
				// When loading ends, the timer is stopped and the locally cached load time under
				// USE_TIME + orderID is removed. An IOException is only printed.
				timer.finish();
				timer = null;
				try {
					AllConsts.cache.cacheData.removeCache(USE_TIME + orderID);
				} catch (IOException e) {
					e.printStackTrace();
				}
				// LOADING_DATAS advances to the next type; otherwise the type is rebuilt from its own
				// value.
				if (orderDetailsType == MyOrdersActivity.DATA_TYPE.LOADING_DATAS) {
					// changeSelf is given the next value for LOADING_DATAS and the same value for
					// other types before the menu is rebuilt.
					orderDetailsType = orderDetailsType.changeSelf(orderDetailsType.getValue() + 1);
				} else {
					orderDetailsType = orderDetailsType.changeSelf(orderDetailsType.getValue());
				}

				// With no waypoints, a TRANSIT_DATAS menu built next labels the arrival button
				// with the end-point text.
				if (currentOrderDetail.orderWay == null || currentOrderDetail.orderWay.isEmpty()) {
					arrayEnd = true;
				}
				createBottomMenus();
			}
		} else if (requestIdentifier.equals(getClass() + ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER)) {

			OrderArrayResponse response = paser.paser(OrderArrayResponse.class);

			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
				return;
			}

			// startAccept is set when the clicked button read "arrived end". That reply opens the
			// code dialog and leaves the button text alone.
			if (startAccept) {
				startAccept = false;
				showIputCodeDialog();
				return;
			}

			Button arrayBtn = (Button) infosParent.findViewById(R.id.order_detail_array_btn);

			// With no waypoints, the only step left is finishing the order.
			if (currentOrderDetail.orderWay == null || currentOrderDetail.orderWay.isEmpty()) {
				waitFinishOrder = true;
			}

			// Label priority: end point, then arrived end (flag set or index at or past
			// way_count), then the reply's way_end and message_start fields.
			if (arrayEnd) {
				arrayBtn.setText(R.string.order_details_bottom_arrived_end_point_text);
			} else if (waitFinishOrder || orderWayIndex >= Integer.valueOf(currentOrderDetail.way_count)) {
				arrayBtn.setText(R.string.order_details_bottom_arrived_end_text);
			} else {
				if (TextUtils.isEmpty(response.way_end) && TextUtils.isEmpty(response.message_start)) {
					// Both fields empty means another waypoint follows. orderWayIndex is
					// pre-incremented, so from 0 it becomes 1 and the label shows 2.
					arrayBtn.setText(getString(R.string.order_details_bottom_arrived_0_text, (++orderWayIndex + 1) + ""));
				} else if (TextUtils.isEmpty(response.message_start)) {
					arrayBtn.setText(R.string.order_details_bottom_arrived_end_point_text);
				} else if (TextUtils.isEmpty(response.way_end)) {
					arrayBtn.setText(R.string.order_details_bottom_arrived_end_text);
				}
			}

		} else if (requestIdentifier.equals(getClass() + ORDER_DETAIL_FINISH_INPUT_CODE_IDENTIFER)) {

			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);

			// errinfo is shown for every result. Only "00001" goes on to change the screen.
			MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
			if (response.errcode.equals("00001")) {
				// For a one-way order (needback "1") or a return leg, online payment (pay_pattern
				// "1") relabels the button for fee entry and opens the fee dialog. Other payment
				// types hide the button.
				if (currentOrderDetail.needback.equals("1")) {
					if (currentOrderDetail.pay_pattern.equals("1")) {
						((Button) infosParent.findViewById(R.id.order_detail_array_btn)).setText(R.string.order_details_input_use_price_text);
						showluqiaofeiDialog();
					} else {
						infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
					}
				} else {
					if (currentOrderDetail.is_back.equals("1")) {// 去程
						// On the outbound leg of a round trip, the screen goes back to the
						// send-car menu and reloads details for the return leg.
						orderDetailsType = MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS;
						quetryCurrentDetails();
					} else {
						if (currentOrderDetail.pay_pattern.equals("1")) {
							((Button) infosParent.findViewById(R.id.order_detail_array_btn)).setText(R.string.order_details_input_use_price_text);
							showluqiaofeiDialog();
						} else {
							infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
						}
					}
				}
			}

		} else if (requestIdentifier.equals(getClass() + DRIVER_LOCATIONS_REQUEST_IDENTIFER)) {
			// The location data is stored as the map button's tag, and then the map opens with it.
			DriverLocationResponse response = paser.paser(DriverLocationResponse.class);

			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
			} else {
				viewLineWindow.findViewById(R.id.view_driver_line_in_map_btn).setTag(response.data);
				showMapLocationData(viewLineWindow.findViewById(R.id.view_driver_line_in_map_btn));
			}

		} else if (requestIdentifier.equals(getClass() + ORDER_DETAIL_DRIVER_LINE_REUQEST_IDENTIFER)) {

			// Second-to-last step of a chain: createWindow asks for the path, this reply keeps it
			// and asks for driver locations, and that reply opens the map.
			DriverLineResponse response = paser.paser(DriverLineResponse.class);

			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OrderDetailsActivity.this, response.errinfo);
			} else {
				currentDriverLine = response.orderLine;
				requestParams.clear();

				requestParams.put("orderId", orderID);
				requestParams.put("token", AllConsts.userInfo.token);

				httpRequest(RequestUrl.getRequestPath("/Index/driverLocation"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + DRIVER_LOCATIONS_REQUEST_IDENTIFER);

			}

		} else if (requestIdentifier.equals(getClass() + ORDER_DETAIL_SEND_EVELUTE_REQUEST_IDENTIFER)) {
			// Only "00001" shows the success dialog. Any code other than "00002" falls through and
			// hides the button, so the evaluation cannot be sent twice from this screen.
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if (response.errcode.equals("00001")) {
				MessageTools.showDialogOk(this, "评价成功，下次查看该订单即可显示您的评价");
			} else if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);
				return;
			}
			infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
		} else if (requestIdentifier.equals(getClass() + ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER)) {
			// Any reply but "00002" counts as accepted and hides the fee button.
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);
			} else {
				infosParent.findViewById(R.id.order_detail_array_btn).setVisibility(View.INVISIBLE);
			}
		}

	}

	/**
	 * Adds the outbound and return load times, both in seconds, and returns milliseconds. Example:
	 * "90" and "30" give 120000. An empty field adds nothing.
	 */
	private long getLoadTimeServerRecoded() {
		long rTime = 0;
		if (!TextUtils.isEmpty(currentOrderDetail.loadTimeSe)) {
			rTime += Long.valueOf(currentOrderDetail.loadTimeSe);
		}

		if (!TextUtils.isEmpty(currentOrderDetail.loadTimeBackSe)) {
			rTime += Long.valueOf(currentOrderDetail.loadTimeBackSe);
		}

		return rTime * 1000;
	}

	/**
	 * Shared with the timer task, which writes the loading-time text through it.
	 */
	OrderDetailInfoBottomDataHolder holder;

	/**
	 * Binds the bottom info. The loading time shows "--:--" before loading, resumes the live timer
	 * from the server total for cur_state "12" or "15", and shows the fixed total for any later
	 * type.
	 */
	private void initBottomDatas(OrderDetailResponse response) {
		try {
			holder = createViewHolder(OrderDetailInfoBottomDataHolder.class, findViewById(R.id.order_details_infos_bottom_layout));

			OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);

			holder.order_details_bottom_access_time_text.setText(orderDetail.order_accept);

			loadTotalTime = getLoadTimeServerRecoded();
			if (orderDetailsType == MyOrdersActivity.DATA_TYPE.SEND_CARD_DATAS) {
				holder.order_details_bottom_loading_time_text.setText("--:--");
			} else if (orderDetailsType == MyOrdersActivity.DATA_TYPE.LOADING_DATAS) {
				if (orderDetail.cur_state.equals("12") || orderDetail.cur_state.equals("15")) {
					if (timer == null) {
						timer = new CustomTimer();
					}
					timer.start();
				} else {
					holder.order_details_bottom_loading_time_text.setText("--:--");
				}
			} else {
				String loadTimeStr = AllConsts.DataFormats.orderLoadFormatRefresh.format(this, loadTotalTime);
				holder.order_details_bottom_loading_time_text.setText(loadTimeStr);
			}

			holder.order_details_bottom_driver_name_text.setText(orderDetail.driverName);

			holder.order_details_bottom_phone_num_text.setText(orderDetail.driverTel);

			holder.order_details_bottom_driver_final_loaction_text.setText(orderDetail.end_driver);

			// onClick opens the map from this icon only when the icon carries a MapPoint tag.
			holder.order_details_bottom_driver_final_loaction_action_icon.setOnClickListener(this);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Binds the order header. Reflection failures in createViewHolder are only printed, which
	 * leaves the header unfilled.
	 */
	private void initTopDatas(OrderDetailResponse response) {
		try {
			OrderDetailInfoTopDataHolder holder = createViewHolder(OrderDetailInfoTopDataHolder.class, findViewById(R.id.order_top_data_layout));

			OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);

			holder.order_details_order_num_text.setText(orderDetail.order_number);

			holder.order_details_order_date_text.setText(orderDetail.order_time);

			holder.order_details_car_type_text.setText(orderDetail.carName);

			holder.order_details_price_text.setText(orderDetail.carry_money);

			holder.order_details_way_length_text.setText(orderDetail.path_far);

			// pay_pattern "1" means online, and "2" splits on pay_behalf "1" or "2". Other values
			// leave the text from the layout.
			if (orderDetail.pay_pattern.equals("1")) {
				holder.index_order_pay_type_txt.setText(R.string.order_pay_type_online);
			} else if (orderDetail.pay_pattern.equals("2")) {
				if (orderDetail.pay_behalf.equals("1")) {
					holder.index_order_pay_type_txt.setText(R.string.order_pay_type_offline_employer);
				} else if (orderDetail.pay_behalf.equals("2")) {
					holder.index_order_pay_type_txt.setText(R.string.order_pay_type_offline_receiver);
				}
			}

			holder.order_details_sender_text.setText(orderDetail.ownerName);
			holder.order_details_phone_text.setText(orderDetail.ownerTel);

			holder.order_details_car_using_time_text.setText(orderDetail.use_car_time);

			Spanned backArray;

			// Round-trip orders add the back-carry text in red via Html.fromHtml, after
			// client_command and a comma when client_command is present.
			if (orderDetail.needback.equals("2")) {
				if (TextUtils.isEmpty(orderDetail.client_command)) {
					backArray = Html.fromHtml("<font color='red'>" + this.getString(R.string.order_back_carry_ask) + "</font>");
				} else {
					backArray = Html.fromHtml(orderDetail.client_command + ",<font color='red'>" + this.getString(R.string.order_back_carry_ask) + "</font>");
				}
			} else {
				// A null or empty client_command gives an empty span, so the view is cleared
				// rather than left with stale text.
				backArray = new SpannableString(TextUtils.isEmpty(orderDetail.client_command) ? "" : orderDetail.client_command);
			}

			holder.order_details_user_asks_text.setText(backArray);

			holder.order_details_remark_text.setText(orderDetail.remark);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the address rows in route order: start (type 1), each waypoint (type 2), end (type
	 * 3). Two waypoints give four models.
	 */
	private List<OrderDetailsListItemModel> parseAddressData(OrderDetailResponse response) {

		List<OrderDetailsListItemModel> datas = new ArrayList<OrderDetailsListItemModel>();

		OrderDetailResponse.OrderDetail orderDetail = response.data.get(0);

		datas.add(new OrderDetailsListItemModel(1, orderDetail.origin, orderDetail.origin_rel, orderDetail.origin_tel, orderDetail.originX, orderDetail.originY));

		// The assignment also stores the waypoint list on currentOrderDetail, which the arrival
		// logic later reads.
		if ((this.currentOrderDetail.orderWay = orderDetail.orderWay) != null && !this.currentOrderDetail.orderWay.isEmpty()) {
			for (OrderDetailResponse.OrderWay orderWay : this.currentOrderDetail.orderWay) {
				datas.add(new OrderDetailsListItemModel(2, orderWay.way, orderWay.way_rel, orderWay.way_tel, orderWay.x, orderWay.y));
			}
		}

		datas.add(new OrderDetailsListItemModel(3, orderDetail.end, orderDetail.end_rel, orderDetail.end_tel, orderDetail.endX, orderDetail.endY));
		return datas;
	}

	/**
	 * Each model gets its own inflated row, because convertView is null, and rows are appended to
	 * addressGroup in list order.
	 */
	private void initAddresses(OrderDetailResponse response) {
		addressDatas = parseAddressData(response);

		for (int i = 0, len = addressDatas.size(); i < len; i++) {
			addressGroup.addView(builderItemView(i, null));
		}
	}

	/**
	 * Clears the action area and inflates one layout for the current type. Types outside the
	 * switch leave it empty. Ids looked up afterwards come from this fresh layout.
	 */
	private void createBottomMenus() {
		YFApplication.YFLog.i("xjj", "date type is : " + orderDetailsType);
		this.infosParent.removeAllViews();

		switch (orderDetailsType) {
		case SEND_CARD_DATAS:
			this.infosParent.addView(getLayoutInflater().inflate(R.layout.order_details_bottom_send_car_layout, null));
			this.infosParent.findViewById(R.id.order_details_send_car_btn).setOnClickListener(this);
			this.infosParent.findViewById(R.id.order_detail_cancel_order_btn).setOnClickListener(this);
			break;
		case WAITING_4_EVALUATE_DATAS:// 立即评论
		case FINISHED_DATAS:// 我的评价
			ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_array_layout, null);
			this.infosParent.addView(vg);
			initViewDriveLine(vg);

			Button myEveluteBtn = (Button) vg.findViewById(R.id.order_detail_array_btn);

			// With online payment and is_toll "0", the button leads to fee entry, since onClick
			// matches its text. Otherwise it opens the evaluation popup.
			if (currentOrderDetail.pay_pattern.equals("1") && currentOrderDetail.is_toll.equals("0")) {
				myEveluteBtn.setText(R.string.order_details_input_use_price_text);
				myEveluteBtn.setOnClickListener(this);
			} else {
				myEveluteBtn.setText(R.string.my_evelute_btn_text);

				myEveluteBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						createEveluteActionWindow();
						eveluteActionWindow.showAtLocation(topView, Gravity.BOTTOM, 0, 0);
					}
				});
			}
			break;
		case TRANSIT_DATAS:
			ViewGroup transitVg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_array_layout, null);
			this.infosParent.addView(transitVg);
			initViewDriveLine(transitVg);

			Button arrayBtn = (Button) this.infosParent.findViewById(R.id.order_detail_array_btn);
			arrayBtn.setOnClickListener(this);

			// The flags are used once and reset. Otherwise it shows the next waypoint, so
			// orderWayIndex 0 gives label 1.
			if (waitFinishOrder)// 等待完成订单
			{
				arrayBtn.setText(getString(R.string.order_details_bottom_arrived_end_text));
				waitFinishOrder = false;
			} else if (arrayEnd)// 到达目的地
			{
				arrayBtn.setText(getString(R.string.order_details_bottom_arrived_end_point_text));
				arrayEnd = false;
			} else {
				arrayBtn.setText(getString(R.string.order_details_bottom_arrived_0_text, (orderWayIndex + 1) + ""));
			}

			break;
		case LOADING_DATAS:
			ViewGroup loadingVg = (ViewGroup) getLayoutInflater().inflate(R.layout.order_details_waiting_loading_layout, null);
			this.infosParent.addView(loadingVg);

			Button btn = (Button) this.infosParent.findViewById(R.id.order_detail_load_btn);

			btn.setOnClickListener(this);
			// cur_state "3" asks to start loading, and "12" or "15" asks to finish. Other states
			// keep the layout's default label.
			if (currentOrderDetail.cur_state.equals("3")) {
				btn.setText(R.string.order_details_bottom_arrived_text1);
			} else if (currentOrderDetail.cur_state.equals("15")) {
				btn.setText(R.string.order_details_load_finish_title);
			} else if (currentOrderDetail.cur_state.equals("12")) {
				btn.setText(R.string.order_details_load_finish_title);
			}

			initViewDriveLine(loadingVg);
			break;
		default:
			break;
		}
	}

	/**
	 * Kept as the popup content view's tag so the listener and later calls reach the same
	 * EditText.
	 */
	class ViewHolder {
		public EditText eveluteText;
	}

	/**
	 * Builds the popup once and reuses it. The left button only dismisses. The right button
	 * dismisses if a driver comment already exists; otherwise it requires non-empty text and POSTs
	 * it to /Order/orderComment.
	 */
	private void createEveluteActionWindow() {
		if (eveluteActionWindow == null) {

			View contentView = getLayoutInflater().inflate(R.layout.popu_evelute_menu_layout, null);
			eveluteActionWindow = new NormalPopuWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			TextView title = (TextView) contentView.findViewById(R.id.popu_window_title);
			title.setText(R.string.my_evelute_btn_text);

			final ViewHolder holder = new ViewHolder();

			holder.eveluteText = (EditText) contentView.findViewById(R.id.evelute_input_text);

			contentView.setTag(holder);

			View.OnClickListener clickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.popu_window_left) {
						eveluteActionWindow.dismiss();
					} else {
						if (currentOrderDetail.driverCom != null && !TextUtils.isEmpty(currentOrderDetail.driverCom.content)) {
							eveluteActionWindow.dismiss();
						} else {
							String eveluteContent = holder.eveluteText.getText().toString();
							if (TextUtils.isEmpty(eveluteContent)) {
								MessageTools.showDialogOk(OrderDetailsActivity.this, R.string.order_detail_evelute_is_null);
							} else {
								eveluteActionWindow.dismiss();
								requestParams.clear();
								// 提交评价
								requestParams.put("token", AllConsts.userInfo.token);
								requestParams.put("orderId", orderID);
								requestParams.put("comment", eveluteContent);

								// Tagged with OrderDetailsActivity.class rather than getClass().
								// That matches the tag checked in onHttpRequestSuccess when the
								// running class is OrderDetailsActivity itself.
								httpRequest(RequestUrl.getRequestPath("/Order/orderComment"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsActivity.class + ORDER_DETAIL_SEND_EVELUTE_REQUEST_IDENTIFER);
							}
						}
					}
				}
			};

			contentView.findViewById(R.id.popu_window_left).setOnClickListener(clickListener);
			contentView.findViewById(R.id.popu_window_right).setOnClickListener(clickListener);
		}

		View contentView = eveluteActionWindow.getContentView();
		final ViewHolder holder = (ViewHolder) contentView.getTag();

		// On each open of a finished order, an existing comment is shown read-only, or the field
		// is made editable.
		if (orderDetailsType == MyOrdersActivity.DATA_TYPE.FINISHED_DATAS) {
			if (currentOrderDetail.driverCom != null && !TextUtils.isEmpty(currentOrderDetail.driverCom.content)) {
				holder.eveluteText.setText(currentOrderDetail.driverCom.content);
				holder.eveluteText.setEnabled(false);
			} else {
				holder.eveluteText.setEnabled(true);
			}
		}
	}

	/**
	 * The first child of each menu layout is the entry that opens the driver-line dialog and its
	 * request chain.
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
	 * Builds the line dialog and its two lists on the first call only. Every call then sends a new
	 * /Order/driverPath request, and that reply chain leads to the map.
	 */
	protected void createWindow() {
		if (viewLineWindow == null) {
			viewLineWindow = new TipDialog(this);
			View contentView = getLayoutInflater().inflate(R.layout.dialog_line_window_layout, null);
			contentView.findViewById(R.id.view_driver_line_in_map_btn).setOnClickListener(this);
			viewLineWindow.setContentView(contentView);

			// The adapters refer to their own fields inside the builders. Those fields are
			// assigned by the time rows are built, after setAdapter.
			topAdapter = new NormalBaseAdapter<ViewLineMenuListItemModel>(new NormalBaseAdapter.ItemBuilder() {
				@Override
				public View builderItemView(int position, View convertView, ViewGroup parent) {
					return itemSetData(position, convertView, topAdapter);
				}
			});

			bottomAdatper = new NormalBaseAdapter<ViewLineMenuListItemModel>(new NormalBaseAdapter.ItemBuilder() {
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
	 * Set by the driver-path reply and passed to the map as its initial data.
	 */
	DriverLineResponse.DriverLine currentDriverLine = null;

	/**
	 * 将司机路线拆分为上下两个列表的数据
	 */
	private void createTestDatas() {
		// The start goes first in the top list and the end last in the bottom list. Waypoints are
		// split at len / 2, so with 5 waypoints the top gets the first 2 and the bottom the other
		// 3.
		List<ViewLineMenuListItemModel> midDatasTop = new ArrayList<ViewLineMenuListItemModel>();
		List<ViewLineMenuListItemModel> midDatasBottom = new ArrayList<ViewLineMenuListItemModel>();

		midDatasTop.add(new ViewLineMenuListItemModel(currentDriverLine.origin_time, currentDriverLine.origin));

		if (currentDriverLine.orderWay != null && !currentDriverLine.orderWay.isEmpty()) {
			int len = currentDriverLine.orderWay.size();
			int midIndex = len / 2;

			int i = 0;
			for (; i < midIndex; i++) {
				midDatasTop.add(new ViewLineMenuListItemModel(currentDriverLine.orderWay.get(i).way_time, currentDriverLine.orderWay.get(i).way));
			}

			for (i = midIndex; i < len; i++) {
				midDatasBottom.add(new ViewLineMenuListItemModel(currentDriverLine.orderWay.get(i).way_time, currentDriverLine.orderWay.get(i).way));
			}
		}

		midDatasBottom.add(new ViewLineMenuListItemModel(currentDriverLine.end_time, currentDriverLine.end));

		topAdapter.setDatas(midDatasTop);
		bottomAdatper.setDatas(midDatasBottom);
	}

	/**
	 * Reuses convertView when the list passes one, and binds the row's time and address from the
	 * given adapter's item.
	 */
	private View itemSetData(int position, View convertView, NormalBaseAdapter<ViewLineMenuListItemModel> adapter) {
		if (convertView == null) {
			convertView = this.getLayoutInflater().inflate(R.layout.view_line_list_item, null);
		}

		try {
			ViewLineItemHolder holder = createViewHolder(ViewLineItemHolder.class, convertView);

			ViewLineMenuListItemModel data = adapter.getItem(position);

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
	 * Binds one address row. The address, contact and phone come from addressDatas at position, so
	 * addressDatas must be set first.
	 */
	public View builderItemView(int position, View convertView) {
		if (convertView == null) {
			convertView = this.getLayoutInflater().inflate(R.layout.order_details_list_item, null);
		}

		try {
			OrderDetailsListItemHolder itemViewHolder = createViewHolder(OrderDetailsListItemHolder.class, convertView);

			final OrderDetailsListItemModel itemData = addressDatas.get(position);

			// Types 1, 2 and 3 are the start, waypoint and end labels set in parseAddressData. Any
			// other value leaves the label unchanged.
			switch (itemData.addressType) {
			case 1:
				itemViewHolder.order_details_list_item_addresses_type_text.setText(R.string.order_details_list_item_address_type_start_title);
				break;
			case 2:
				itemViewHolder.order_details_list_item_addresses_type_text.setText(R.string.order_details_list_item_address_type_mid_title);
				break;
			case 3:
				itemViewHolder.order_details_list_item_addresses_type_text.setText(R.string.order_details_list_item_address_type_end_title);
				break;
			}

			itemViewHolder.order_details_list_item_addresses_text.setText(itemData.address);
			itemViewHolder.order_details_list_item_connector_text.setText(itemData.name);
			itemViewHolder.order_details_list_item_phone_text.setText(itemData.phone);

			// The point rides on the icon's tag, and onClick reads it back to open the map at that
			// place.
			FilterMapActivity.MapPoint point = new FilterMapActivity.MapPoint();
			point.x = itemData.addressX;
			point.y = itemData.addressY;
			itemViewHolder.order_details_location_action_icon.setTag(point);
			itemViewHolder.order_details_location_action_icon.setOnClickListener(this);

			itemViewHolder.order_details_phone_action_icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Captures this row's model, so each phone icon calls its own contact.
					CommonUtil.mackCall(OrderDetailsActivity.this, itemData.phone);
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
	 * Set only when the arrival button reads "arrived end". The next arrival reply clears it and
	 * opens the code dialog.
	 */
	boolean startAccept = false;

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.view_driver_line_in_map_btn:// 查看司机轨迹
			showMapLocationData(v);
			break;
		case R.id.order_detail_array_btn:
			// The button's role is read from its current label. The fee label opens fee entry, and
			// any other label reports arrival.
			if (((Button) v).getText().toString().equals(getString(R.string.order_details_input_use_price_text))) {
				showluqiaofeiDialog();
			} else {
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("orderId", orderID);
				String arrayUrl = RequestUrl.getRequestPath("/Order/arriveWay");
				// Return legs (is_back "2") report arrival to the OrderBack endpoint.
				if (currentOrderDetail.is_back.equals("2")) {
					arrayUrl = RequestUrl.getRequestPath("/OrderBack/transBack");
				}
				// The final arrival is sent without wayId, and its reply is marked to open the
				// code dialog.
				if (((Button) v).getText().toString().equals(getString(R.string.order_details_bottom_arrived_end_text))) {
					startAccept = true;
					httpRequest(arrayUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER);
				} else {
					// The index is clamped to the last waypoint before its wayId is sent. Example:
					// 2 waypoints and index 3 give index 1. With no waypoints, no wayId is added.
					if (currentOrderDetail.orderWay != null && currentOrderDetail.orderWay.size() > 0) {
						if (orderWayIndex >= currentOrderDetail.orderWay.size()) {
							orderWayIndex = currentOrderDetail.orderWay.size() - 1;
						}
						requestParams.put("wayId", currentOrderDetail.orderWay.get(orderWayIndex).wayId);
					}
					httpRequest(arrayUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_ARRAY_REQUEST_IDENTIFER);
				}
			}
			break;
		case R.id.order_details_bottom_driver_final_loaction_action_icon:
		// Both icons open the map at the MapPoint in their tag. Without a tag, nothing happens.
		case R.id.order_details_location_action_icon:
			FilterMapActivity.MapPoint point = (FilterMapActivity.MapPoint) v.getTag();
			if (point != null) {
				YFApplication app = (YFApplication) getApplication();
				app.putValue2Stack("map_init_data", point);
				app.putValue2Stack("map_action", "map_view_given_location");
				startActivity(new Intent(this, FilterMapActivity.class));
			}
			break;
		case R.id.order_details_send_car_btn:
			requestParams.clear();
			requestParams.put("token", AllConsts.userInfo.token);
			requestParams.put("orderId", orderID);
			String sendUrl = RequestUrl.getRequestPath("/Order/sendCar");
			// Return legs send the car through sendCarBack. The reply branch is the same either
			// way.
			if (currentOrderDetail.is_back.equals("2")) {
				sendUrl = RequestUrl.getRequestPath("/OrderBack/sendCarBack");
			}

			httpRequest(sendUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER);
			break;
		case R.id.order_detail_cancel_order_btn:
			requestParams.clear();
			requestParams.put("token", AllConsts.userInfo.token);
			requestParams.put("orderId", orderID);

			httpRequest(RequestUrl.getRequestPath("/Order/orderCancel"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_CANEL_REQUEST_IDENTIFER);
			break;
		case R.id.order_detail_load_btn:

			String loadUrl = RequestUrl.getRequestPath("/Order/loadTime");
			if (currentOrderDetail.is_back.equals("2")) {
				loadUrl = RequestUrl.getRequestPath("/OrderBack/loadTimeBack");
			}

			// Behaviour depends on cur_state: "2" sends the car through /Order/sendCar, "3" or
			// "14" asks to start loading, and "12" or "15" sends the load-time request that ends
			// it.
			if (currentOrderDetail.cur_state.equals("2")) {
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("orderId", orderID);
				String sendCarUrl = RequestUrl.getRequestPath("/Order/sendCar");
				httpRequest(sendCarUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_SEND_CAR_REQUEST_IDENTIFER);
			}

			// States 3 and 14 start loading after the confirmation dialog.
			if (currentOrderDetail.cur_state.equals("3") || currentOrderDetail.cur_state.equals("14")) {
				showLoadTime();
			}

			if (currentOrderDetail.cur_state.equals("12") || currentOrderDetail.cur_state.equals("15")) {
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("orderId", orderID);
				httpRequest(loadUrl, BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Asks for confirmation before starting to load. Yes sends the load-time request, choosing the
	 * OrderBack path for return legs, and No does nothing.
	 */
	private void showLoadTime() {
		MessageTools.showDialog(this, getString(R.string.dialog_4_loading_title), getString(R.string.dialog_4_loading_msg), false, getString(R.string.btn_text_yes), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestParams.clear();

				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("orderId", orderID);

				httpRequest(RequestUrl.getRequestPath(currentOrderDetail.is_back.equals("2") ? "/OrderBack/loadTimeBack" : "/Order/loadTime"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, OrderDetailsActivity.this.getClass() + ORDER_DETAIL_LOAD_TIME_REQUEST_IDENTIFER);
			}
		}, getString(R.string.btn_text_no), null);
	}

	View otherPriceInputView = null;

	/**
	 * Two steps. Yes opens the fee form, and OK there sends the amounts and notes. No reports zero
	 * fees at once. Both POST to /Order/transMoney.
	 */
	private void showluqiaofeiDialog() {
		MessageTools.showDialog(this, R.string.tishi, R.string.order_other_price_title, false, R.string.btn_text_yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The form view and its holder are created once and reused, so values typed
				// earlier stay in the fields.
				if (otherPriceInputView == null) {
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

				MessageTools.showDialog(OrderDetailsActivity.this, null, otherPriceInputView, false, getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						OrderDetailsOtherPriceHolder holder = (OrderDetailsOtherPriceHolder) otherPriceInputView.getTag();
						String putCarPriceStr = holder.order_other_price_put_car_txt.getText().toString();
						// An empty field counts as 0. A float concatenated to a string gives text
						// such as "0.0" or "12.5".
						float putCarPrice = TextUtils.isEmpty(putCarPriceStr) ? 0 : Float.valueOf(putCarPriceStr);
						String throughPriceStr = holder.order_other_price_through_briage_txt.getText().toString();
						float throughPrice = TextUtils.isEmpty(throughPriceStr) ? 0 : Float.valueOf(throughPriceStr);

						requestParams.clear();
						requestParams.put("token", AllConsts.userInfo.token);
						requestParams.put("orderId", orderID);
						requestParams.put("parkingMoney", putCarPrice + "");// 停车费用
						requestParams.put("parkingRemark", holder.order_other_price_put_car_desc_txt.getText().toString());// 停车收费说明
						requestParams.put("toll", throughPrice + "");// 过路费
						requestParams.put("tollRemark", holder.order_other_price_through_briage_desc_txt.getText().toString());// 过路费说明

						httpRequest(RequestUrl.getRequestPath("/Order/transMoney"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsActivity.this.getClass() + ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER);
					}
				}, getString(R.string.btn_text_cancel), null);
			}
		}, R.string.btn_text_no, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("orderId", orderID);
				// Declining sends both amounts as "0" with no remark keys.
				requestParams.put("parkingMoney", "0");// 停车费用
				requestParams.put("toll", "0");// 过路费

				httpRequest(RequestUrl.getRequestPath("/Order/transMoney"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsActivity.this.getClass() + ORDER_DETAIL_ORDER_OHTER_PRICE_REQUEST_IDENTIFER);
			}
		});
	}

	/**
	 * Passes four values to the map screen through the application stack, then starts it. The
	 * view's tag is the location data from the last driver-location reply.
	 */
	private void showMapLocationData(View v) {
		YFApplication app = (YFApplication) OrderDetailsActivity.this.getApplication();
		app.putValue2Stack("draw_line_flag_key", true);
		app.putValue2Stack("map_action", "map_view_drive_line");
		app.putValue2Stack("map_init_data", currentDriverLine);
		app.putValue2Stack("location_point_4_line", v.getTag());

		startActivity(new Intent(OrderDetailsActivity.this, FilterMapActivity.class));
	}

	/**
	 * A fresh input view is inflated on each call. An empty code shows a tip whose OK reopens this
	 * dialog. Otherwise the code is POSTed to checkGoods, or to checkCargoBack for return legs.
	 */
	private void showIputCodeDialog() {
		final View inputView = getLayoutInflater().inflate(R.layout.dialog_finish_order_layout, null);
		MessageTools.showDialog(OrderDetailsActivity.this, getString(R.string.tishi), inputView, false, getString(R.string.btn_text_ok), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				EditText codeText = (EditText) inputView.findViewById(R.id.order_details_finish_dialog_code_input);
				String code = codeText.getText().toString();
				if (TextUtils.isEmpty(code)) {
					MessageTools.showDialogOk(OrderDetailsActivity.this, R.string.dialog_4_code_is_null_tip, false, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							showIputCodeDialog();
						}
					});
				} else {
					requestParams.clear();

					requestParams.put("token", AllConsts.userInfo.token);
					requestParams.put("orderId", orderID);
					requestParams.put("code", code);

					String finishUrl = RequestUrl.getRequestPath("/Order/checkGoods");
					if (currentOrderDetail.is_back.equals("2")) {
						finishUrl = RequestUrl.getRequestPath("/OrderBack/checkCargoBack");
					}

					httpRequest(finishUrl, BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, OrderDetailsActivity.this.getClass() + ORDER_DETAIL_FINISH_INPUT_CODE_IDENTIFER);
				}
			}
		}, getString(R.string.btn_text_cancel), null);
	}

	class EveluteContent {
		public String evelute;
	}
}
