/*
 * Shows the driver's orders in a pull-to-refresh list, split by order status through a tab bar and
 * a popup submenu. A tab change stores a DATA_TYPE constant in currentDataType and calls
 * changeShowDatas, which starts a pull-down refresh. onPullDownToRefresh clears that type's list
 * and requests page 1, and onPullUpToRefresh requests the next page. Each parsed response goes
 * through doRequestDatas, which appends rows to the list held by the enum constant itself and
 * hands that list to the adapter. The tab bar stays disabled from httpRequest until
 * onHttpRequestFinished.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.base.views.CustomTab;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.HttpBitmap;
import com.yf.driver.net.http.HttpCacheBitmap;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.MyOrderResponse;
import com.yf.driver.net.http.response.MyOrderResponse.Order;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.simplecache.ACache;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.MyOrderListHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrdersActivity extends BaseListActivity implements CustomTab.TabChangeListener,NormalBaseAdapter.ItemBuilder{

	/**
	 * Main status tab bar from the secondary menu; its listener is this activity.
	 */
	CustomTab menu;
	/**
	 * Tab bar inside the popup, created with the popup the first time a main tab changes.
	 */
	CustomTab menuChild;
	PopupWindow menuChildWindow;
	/**
	 * Prefixed with the class name and used for both pull-down and pull-up requests.
	 */
	final String REFRESH_DATA_IDENTIFER = "refresh_data_request";
	final String LOAD_MORE_DATA_IDETIFER = "load_more_data_request";
	/**
	 * One map reused by every list request; each call overwrites the keys it sends.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();
	DATA_TYPE currentDataType = DATA_TYPE.SEND_CARD_DATAS;
	
	/**
	 * Position lookup for tabs: main tabs use slots 0 to 2 and popup tabs use slots 3 to 6, so
	 * UNLOADING_DATAS is never reachable from a tab.
	 */
	final DATA_TYPE[] types = {DATA_TYPE.SEND_CARD_DATAS,DATA_TYPE.LOADING_DATAS,DATA_TYPE.TRANSIT_DATAS,
			DATA_TYPE.WAITING_4_EVALUATE_DATAS,DATA_TYPE.FINISHED_DATAS,DATA_TYPE.CANCEL_DATAS,DATA_TYPE.ALL_DATAS};

	/**
	 * Sent as "pagesize"; with total it decides when pull-up loading stops.
	 */
	static final int listPageSize = 20;
	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		
		topBarView.setTitleText(R.string.user_menu_1);
		contentView.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.mid_gray)));
		
		secondNavigationGroup.addView(getLayoutInflater().inflate(R.layout.my_order_second_menu, null));
		
		menu = (CustomTab) contentView.findViewById(R.id.order_menu);
		menu.setTabChangeListener(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen, for example from the details screen, reloads the current
		// status list.
		changeShowDatas();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyOrderResponse.Order order = (Order) adapter.getItem(position);
		YFApplication app = (YFApplication)getApplication();
		app.putValue2Stack("order_details_num",order.orderId);
		// Only the ALL_DATAS tab derives a detail type from the order's cur_state; other tabs pass
		// their own type.
		DATA_TYPE jumpDATA_TYPE = currentDataType;
		if (currentDataType == DATA_TYPE.ALL_DATAS) {
			int orderType = Integer.valueOf(order.cur_state);
			switch (orderType) {
			case 2:
			case 13:
				jumpDATA_TYPE = DATA_TYPE.SEND_CARD_DATAS;
				break;
			case 3:
			case 15:
			case 14:
			case 12:
				jumpDATA_TYPE = DATA_TYPE.LOADING_DATAS;
				break;
			case 4:
			case 6:
			case 7:
			case 16:
			case 17:
				jumpDATA_TYPE = DATA_TYPE.TRANSIT_DATAS;
				break;
			case 9:
			case 11:
			case 10:
				jumpDATA_TYPE = DATA_TYPE.CANCEL_DATAS;
				break;
			// States 8 and 19 split on isDriverCom: "2" goes to FINISHED_DATAS, anything else to
			// WAITING_4_EVALUATE_DATAS.
			case 8:
			case 19:
				if (order.isDriverCom.equals("2")) {
					jumpDATA_TYPE = DATA_TYPE.FINISHED_DATAS;
				}else {
					jumpDATA_TYPE = DATA_TYPE.WAITING_4_EVALUATE_DATAS;
				}
				break;
			// Unlisted states keep ALL_DATAS as the detail type.
			default:
				break;
			}
		}
			
		// The details screen is opened with no extras, so the order id and type must be on the
		// application stack before it starts.
		app.putValue2Stack("order_details_type",jumpDATA_TYPE);
		startActivity(new Intent(this,OrderDetailsNewActivity.class));
	}
	
	@Override
	public void onHttpRequestFinished(String requestIdentifier) {
		if (menu != null) {
			// Undoes the disabling in httpRequest, so the status cannot change while a request is
			// running.
			menu.setEnabled(true);
		}
		setLastUpdateTime();
		// Both completion calls run because both directions share one identifier.
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
	}
	@Override
	public void httpRequest(String url, BaseHttpRequstTask.REQUEST_TYPE requestType, Map<String, String> requestParams,String requestIdentifier) {
		
		if (menu != null) {
			menu.setEnabled(false);
		}
		super.httpRequest(url, requestType, requestParams, requestIdentifier);
	}
	@Override
	public boolean onHttpRequestSuccess(String requestIdentifier, String result) {
		return false;
	}
	@Override
	public void onHttpRequestFailed(String requestIdentifier, Throwable t) {
		Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
		t.printStackTrace();
	}
	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
			MyOrderResponse response = paser.paser(MyOrderResponse.class);
			doRequestDatas(response);
	}
	private void doRequestDatas(MyOrderResponse response){
		if (response.errcode.equals("00003")) {//登陆超时先清空数据，重新登陆
			// Drops the cached login data before the dialog; confirming opens the login screen and
			// then kills this process.
			ACache.get(this).remove("UserInfo");
			MessageTools.showDialogOk(this, "登录超时，请重新登录", false, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(MyOrdersActivity.this,LoginNewActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK  );
				    MyOrdersActivity.this.startActivity(intent);
				    android.os.Process.killProcess(android.os.Process.myPid());
					return ;
				}
			});
		}else if (response.errcode.equals("00002")) {
			MessageTools.showDialogOk(this, "服务器错误：" + response.errinfo);
			// Server error leaves this status with an empty stored list.
			currentDataType.setDatas(new ArrayList<Order>());
		}else {
			List<Order> datas = currentDataType.getDatas();
			if (datas == null) {
				datas = new ArrayList<Order>();
			}
			// An empty list means this is the first page, so paging restarts at 1 and the next
			// pull-up asks for 2.
			if (datas.isEmpty()) {
				currentDataType.setPageIndex(1);
			}
			
			datas.addAll(response.data);
			
			currentDataType.setDatas(datas);
			adapter.setDatas(datas);
			adapter.notifyDataSetChanged();
			currentDataType.setTotal(Integer.valueOf(response.total));
			// The next line overrides this one: pull-up stays enabled only while loaded rows are
			// fewer than total. Example: total "45", after two pages 40 < 45 keeps it on; after
			// the third page 45 turns it off.
			mPullListView.setPullLoadEnabled(currentDataType.getTotal() < currentDataType.getDatas().size());
			mPullListView.setPullLoadEnabled(currentDataType.getDatas().size() >= Integer.parseInt(response.total) ? false : true);
		}
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Clearing first makes doRequestDatas treat the reply as page 1 and reset the page index.
		currentDataType.setDatas(new ArrayList<Order>());//清空数据
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("pagesize", ""+listPageSize);
		requestParams.put("type", currentDataType.getValue() + "");
		// A refresh is always page 1 and sent as POST.
		requestParams.put("p", 1 + "");
		httpRequest(RequestUrl.getRequestPath("/Order/orderList"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, getClass() + REFRESH_DATA_IDENTIFER);
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("pagesize", ""+listPageSize);
		requestParams.put("type", currentDataType.getValue() + "");
		// The page index rises before the request is sent.
		currentDataType.setPageIndex(currentDataType.getPageIndex() + 1);
		requestParams.put("p", currentDataType.getPageIndex() + "");
		httpRequest(RequestUrl.getRequestPath("/Order/orderList"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,getClass() + REFRESH_DATA_IDENTIFER);
	}
	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
	}
	@Override
	protected NormalBaseAdapter<MyOrderResponse> createAdapter() {
		// Passing this as the item builder routes every row to builderItemView.
		return new NormalBaseAdapter<MyOrderResponse>(this);
	}
	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.my_order_list_item,null);
		}
		try {
			// Building the holder can throw the two reflection exceptions caught below; the row is
			// then returned unfilled.
			final MyOrderListHolder holder = createViewHolder(MyOrderListHolder.class, convertView);
			final  Order model = (Order) adapter.getItem(position);
			holder.my_order_list_item_car_type.setText(model.carName);
			// State "12" shows a fixed label instead of the server's order_state text.
			if (model.cur_state.equals("12")) {
				holder.my_order_list_item_status.setText("装货中");
			}else {
				holder.my_order_list_item_status.setText(model.order_state);
			}
			holder.my_order_list_item_mileage.setText(model.path_far);
			holder.my_order_list_item_date.setText(model.order_time);
			// An empty carry_money is shown as the formatted price "0".
			String arrayMoney = getString(R.string.order_list_item_price_format, "0");
			if (!TextUtils.isEmpty(model.carry_money)) {
				arrayMoney = getString(R.string.order_list_item_price_format, model.carry_money);
			}
			holder.my_order_list_item_price.setText(arrayMoney);
			// A recycled row drops its old picture; a late bitmap lands only if the row still shows this order's picture.
			holder.my_order_list_item_car_type_thumb.setImageDrawable(null);
			holder.my_order_list_item_car_type_thumb.setTag(model.car_pic);
			if (!TextUtils.isEmpty(model.car_pic)) {
				// The thumbnail loads asynchronously through the cache-backed loader; the callback
				// may arrive after this row has been reused.
				HttpCacheBitmap cacheBitmap = new HttpCacheBitmap(model.car_pic);
				cacheBitmap.setHttpBitmapCallback(new HttpBitmap.HttpBitmapCallback() {
					
					@Override
					public void onFinishLoad(Bitmap bitmap) {
						if (bitmap != null && holder != null) {
							if (holder.my_order_list_item_car_type_thumb != null && model.car_pic.equals(holder.my_order_list_item_car_type_thumb.getTag())) {
								holder.my_order_list_item_car_type_thumb.setImageBitmap(bitmap);
							}
						}
					}
				}).exec();
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	@Override
	public void onTabChange(int tabIndex,View container) {
		// Tab indexes are halved, so 0, 2, 4 and 6 become slots 0 to 3; for example tabIndex 6
		// gives p = 3.
		int p = tabIndex / 2;
		if (container == menuChild) { //点击子菜单的时侯
			doChildMenuAction(p,container);
			
		}else {
			// The popup is built lazily because its width and offset need the tab bar's measured
			// size.
			if (menuChildWindow == null) {
				createPopuWindow(container);
			}
			// Slot 3 opens the popup of further statuses instead of switching data; windowDy
			// places it just below the tab bar.
			if (p == 3) {
				menuChildWindow.showAtLocation(container, Gravity.RIGHT | Gravity.TOP, 0, windowDy);
			}else {
				
				currentDataType = types[p];
				changeShowDatas();
			}
		}
		
		
	}
	
	private void doChildMenuAction(int tabIndex,View container){
		menuChildWindow.dismiss();
		// Popup slots are shifted by 3; for example child tabIndex 2 gives p = 1 and types[4],
		// FINISHED_DATAS.
		currentDataType = types[tabIndex + 3];
		changeShowDatas();
	}
	
	private void createPopuWindow(View container){
		
		// The popup is a quarter of the tab bar's width.
		menuChildWindow = new PopupWindow(getLayoutInflater().inflate(R.layout.my_order_menu_child_menu, null),container.getWidth() / 4 ,  RelativeLayout.LayoutParams.WRAP_CONTENT);
		menuChildWindow.setBackgroundDrawable(new BitmapDrawable());// 填上它，其他都消失
		menuChildWindow.setFocusable(true);
		menuChildWindow.update();
		
		
		int [] position = new int[2];
		container.getLocationInWindow(position);
		// Offset is the tab bar's top in the window plus its height plus 4dp.
		windowDy = position[1] + container.getHeight() + UnitConver.dip2px(this, 4);
		menuChild = (CustomTab) menuChildWindow.getContentView().findViewById(R.id.order_menu_child);
		// The popup starts with its last tab selected.
		menuChild.setCurrentTab(menuChild.getChildCount() - 1);
		menuChild.setTabChangeListener(this);
	}
	/**
	 * Stays -1 until createPopuWindow measures the tab bar.
	 */
	int windowDy = -1;
	public void changeShowDatas(){//点击某项的时候切换数据
		// Starts the list's pull-down refresh with a 300 delay, which leads to onPullDownToRefresh
		// for currentDataType.
		mPullListView.doPullRefreshing(true, 300);
		
	}
	
	/**
	 * Each constant carries mutable per-status state (rows, total, page) that lasts as long as the
	 * enum itself, so lists persist across tab switches and across instances of this activity;
	 * index is the "type" value sent to the server.
	 */
	public static enum DATA_TYPE implements Serializable {
		SEND_CARD_DATAS(1),LOADING_DATAS(2),TRANSIT_DATAS(3),WAITING_4_EVALUATE_DATAS(4)
		,FINISHED_DATAS(5),CANCEL_DATAS(6),ALL_DATAS(7),UNLOADING_DATAS(8);
		private List<Order> datas;
		private int index;
		private int total;
		private int pageIndex;
		
		public int getTotal() {
			return total;
		}

		public void setTotal(int total) {
			this.total = total;
		}

		public DATA_TYPE setDatas(List<Order> datas){
			this.datas = datas;
			return this;
		}
		
		private DATA_TYPE(int index) {
			this.index = index;
		}
		public int getValue(){
			return index;
		}
		
		public List<Order> getDatas(){
			return datas;
		}

		public int getPageIndex() {
			return pageIndex;
		}

		public DATA_TYPE setPageIndex(int pageIndex) {
			this.pageIndex = pageIndex;
			return this;
		}
		
		/**
		 * Ignores the receiver and maps 1 to 8 onto the matching constant; any other value gives
		 * SEND_CARD_DATAS.
		 */
		public DATA_TYPE changeSelf(int value){
			DATA_TYPE newValue = SEND_CARD_DATAS;
			switch (value) {
			case 1:
				newValue = SEND_CARD_DATAS;
				break;
			case 2:
				newValue = LOADING_DATAS;
				break;
			case 3:
				newValue = TRANSIT_DATAS;
				break;
			case 4:
				newValue = WAITING_4_EVALUATE_DATAS;
				break;
			case 5:
				newValue = FINISHED_DATAS;
				break;
			case 6:
				newValue = CANCEL_DATAS;
				break;
			case 7:
				newValue = ALL_DATAS;
				break;
			case 8:
				newValue = DATA_TYPE.UNLOADING_DATAS;
				break;
			}
			return newValue;
		}
		
	};
	
	
	
}
