/*
 * Shows the driver's order statistics as a paged list from "/Balance/orderCount", with an optional
 * start/end date filter chosen in a popup under the top bar. A pull-down clears the list, resets
 * currentPageIndex to 1 and sends the current dates. A pull-up sends the next page number with the
 * same dates. Replies are matched by an identifier built from the class plus a suffix, then
 * appended to the adapter, and the header totals are recomputed. The date popup's OK button stores
 * the reformatted dates in startTime/endTime and triggers a new pull-down, so filtering always
 * restarts from page 1.
 */
package com.yf.driver.activity;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.StatisticsResponse;
import com.yf.driver.popuwindow.NormalDateSelectedWindow;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.StatisticsItemHolder;

import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class StatisticsActivity extends BaseListActivity implements View.OnClickListener, NormalBaseAdapter.ItemBuilder {

	public static final String GET_LIST_DATA_TASK = "statistics_list_task";
	final String REQUEST_STATISTICS_LIST_IDENTIFER = "request_statistics_list_request";
	NormalDateSelectedWindow dateFilterWindow;
	TextView allOrderText;
	TextView allPriceText;
	/**
	 * Rebuilt from scratch before every request, so keys from an earlier request, such as a date
	 * that has since been cleared, are never sent again.
	 */
	HashMap<String, String> requestParams = new HashMap<>();
	/**
	 * 1-based page number shared by both pull directions; the error branch of onHttpRequestSuccess
	 * rolls it back.
	 */
	int currentPageIndex = 1;
	/**
	 * Empty means no lower bound: the "start_time" key is then left out of the request. endTime
	 * works the same way for "end_time".
	 */
	String startTime = "";
	String endTime = "";
	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		initTopBar();
		initSecondNav();
		// Starts a pull-down refresh of the list so the first page is fetched through the same
		// path as a manual refresh.
		mPullListView.doPullRefreshing(true, 500);
	}
	
	private void initSecondNav(){
		View headerView = getLayoutInflater().inflate(R.layout.statistics_list_header, null);
		secondNavigationGroup.addView(headerView);
		allOrderText = (TextView) headerView.findViewById(R.id.statistics_order_num_text);
		allPriceText = (TextView) headerView.findViewById(R.id.statistics_order_price_text);
	}

	private void initTopBar() {
		topBarView.setTitleText(R.string.statistics_window_title);
		topBarView.mRight.setVisibility(View.VISIBLE);
		topBarView.mRightTxt.setText(R.string.statistics_filter_date_title);
		topBarView.mRightTxt.setPadding(0, 0, UnitConver.dip2px(this, 8), 0);
		topBarView.mRight.setOnClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {
		// The identifier is the class's toString plus the suffix, exactly as built in both pull
		// handlers; replies to other requests fall through untouched.
		if (requestIdentifier.equals(getClass() + REQUEST_STATISTICS_LIST_IDENTIFER)) {
			StatisticsResponse response = paser.paser(StatisticsResponse.class);
			// Errcode "00002" shows the server's errinfo in a dialog, ends the pull and leaves the
			// list as it was; a refused pull-up's page is asked for again next time. Any other
			// code is treated as success.
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				if (currentPageIndex > 1)
					currentPageIndex--;
			} else {
				refreshData(response);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// Clearing here, before the reply arrives, is what lets refreshData recognise the first
		// page by an empty adapter.
		adapter.getDatas().clear();
		adapter.notifyDataSetChanged();
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		currentPageIndex = 1;
		requestParams.put("p", currentPageIndex+"");
		if(!TextUtils.isEmpty(startTime))
			requestParams.put("start_time", startTime);
		if(!TextUtils.isEmpty(endTime))
			requestParams.put("end_time", endTime);
		httpRequest(RequestUrl.getRequestPath("/Balance/orderCount"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ REQUEST_STATISTICS_LIST_IDENTIFER);
	}

	private void refreshData(StatisticsResponse response) {
		// An empty adapter here means the previous step was a pull-down that cleared the list, so
		// the update time is stamped only when the first page arrives.
		List<StatisticsResponse.StatisticsItemModel> result = response.orderList;
		if (adapter.getDatas().isEmpty()) {
			setLastUpdateTime();
		}
		adapter.appendDatas(result);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
		refreshSumDatas(result);
	}

	/**
	 * 记算订单总数量和总金额
	 */
	private void refreshSumDatas(List<StatisticsResponse.StatisticsItemModel> result) {
		// Totals cover only the items of the reply just received, not everything already in the
		// adapter. Example: two items with carry_money "12.5" and "30" give a count of 2 and a sum
		// of 42.5. A carry_money that is not a number makes parseFloat throw
		// NumberFormatException.
		int allOrderCounts = result.size();
		float allOderPriceSum = 0;
		for(StatisticsResponse.StatisticsItemModel model:result){
			float carry_money = Float.parseFloat(model.carry_money);
			allOderPriceSum += carry_money;
		}
		// The colour int is passed as an extra format argument, so the string resource decides
		// whether and how it is used.
		allOrderText.setText(getString(R.string.statistics_filter_order_num_title, allOrderCounts,getResources().getColor(R.color.black_4_font)));
		String formatArg = getString(R.string.statistics_filter_order_price_arg_format, allOderPriceSum);
		this.allPriceText.setText(getString(R.string.statistics_filter_order_price_title, formatArg,getResources().getColor(R.color.red_4_font)));
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		// Advanced before the request is sent; if the server refuses with "00002",
		// onHttpRequestSuccess steps it back so the same page is requested next time.
		currentPageIndex ++;
		requestParams.put("p", currentPageIndex+"");
		if(!TextUtils.isEmpty(startTime))
			requestParams.put("start_time", startTime);
		if(!TextUtils.isEmpty(endTime))
			requestParams.put("end_time", endTime);
		httpRequest(RequestUrl.getRequestPath("/Balance/orderCount"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ REQUEST_STATISTICS_LIST_IDENTIFER);
	}

	@Override
	protected View createListEmptyView() {
		View emptyView = getLayoutInflater().inflate(
				R.layout.base_list_default_empty_view, null);
		return emptyView;
	}

	@Override
	protected NormalBaseAdapter<StatisticsResponse.StatisticsItemModel> createAdapter() {
		NormalBaseAdapter<StatisticsResponse.StatisticsItemModel> adapter = new NormalBaseAdapter<>(
				this);
		return adapter;
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		// Rows are recycled: a new layout is inflated only when the list offers no view to reuse.
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(
					R.layout.statistics_list_item, null);
		}
		try {
			// createViewHolder works by reflection, hence the two checked exceptions; if either
			// occurs, the row is returned without its texts filled in.
			StatisticsItemHolder holder = createViewHolder(
					StatisticsItemHolder.class, convertView);
			StatisticsResponse.StatisticsItemModel item = (StatisticsResponse.StatisticsItemModel) adapter
					.getItem(position);
			holder.statistics_order_num.setText(getString(
					R.string.statistics_list_item_order, item.order_number,getResources().getColor(R.color.black_4_font)));
			holder.statistics_send_date.setText(item.getDate());
			String formatArg = getString(R.string.statistics_list_item_way_length_arg_format,item.path_far);
			holder.statistics_way_lenght_text.setText(getString(R.string.statistics_list_item_way_length, formatArg,getResources().getColor(R.color.black_4_font)));
			String formatArg4Price = getString(R.string.statistics_filter_order_price_arg_format, item.carry_money);
			holder.statistics_price_text.setText(getString(R.string.statistics_list_item_price, formatArg4Price,getResources().getColor(R.color.red_4_font)));
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The popup's OK view is registered with this same listener in createDateFilterWindow;
		// every other click registered here (the top bar's right view) opens the popup.
		case R.id.statistics_ok_btn:
			dateFilterWindow.dismiss();
			try {
				String startDateStr = dateFilterWindow.startDateText.getText().toString();
				String endDateStr = dateFilterWindow.endDateText.getText().toString();
				// Each non-empty date is parsed and rewritten in the format the server expects; an
				// empty field stays empty and so drops that bound from the next request.
				if(!TextUtils.isEmpty(startDateStr)){
					long startDate = CommonUtil.parseDateTime(startDateStr);
					startDateStr = AllConsts.DataFormats.systemMessageItemDataFormat.format(new Date(startDate));
				}
				if(!TextUtils.isEmpty(endDateStr)){
					long endDate = CommonUtil.parseDateTime(endDateStr);
					endDateStr = AllConsts.DataFormats.systemMessageItemDataFormat.format(new Date(endDate));
				}
				// Assigned only after both parses succeed, so a ParseException leaves the previous
				// filter and list in place and only shows the toast.
				startTime = startDateStr;
				endTime = endDateStr;
				mPullListView.doPullRefreshing(true, 500);
			} catch (ParseException e) {
				e.printStackTrace();
				Toast.makeText(this, "date format error!!", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			createDateFilterWindow();
			dateFilterWindow.showUnderTarget(topBarView);
			break;
		}
	}

	private void createDateFilterWindow() {
		// Created once and reused, so the dates picked earlier are still shown when the popup is
		// reopened.
		if(dateFilterWindow == null){
			dateFilterWindow = new NormalDateSelectedWindow(this, false);
			dateFilterWindow.setDateFormat(AllConsts.DataFormats.mindDateFormat);
			dateFilterWindow.okView.setOnClickListener(this);
		}
	}

}
