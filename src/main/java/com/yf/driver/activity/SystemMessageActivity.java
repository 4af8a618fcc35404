/*
 * Lists system messages page by page from "/Message/systemMessage" and opens MessageDetailActivity
 * with the tapped message's id. Both pull handlers send the user token and a city id read from the
 * cache as UTF-8 bytes, and pull-up adds an incrementing page number. Replies matched by
 * identifier are appended to the adapter, and loading more stays enabled only while fewer rows are
 * held than the server's reported total. Every finished request ends both pull animations and
 * stamps the update time.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.SystemMessageResponse;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;

public class SystemMessageActivity extends BaseListActivity implements
		NormalBaseAdapter.ItemBuilder {

	final String MSG_LIST_REQUEST_IDENTIFER = "msg_request";
	HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * 1-based page counter; pull-down resets it, and pull-up pre-increments it before sending, so
	 * the first pull-up asks for page 2.
	 */
	int currentListPager = 1;

	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		topBarView.setTitleText(R.string.system_message_title);
		mPullListView.doPullRefreshing(true, 500);
	}

	@Override
	protected View createListEmptyView() {
		View emptyView = getLayoutInflater().inflate(
				R.layout.base_list_default_empty_view, null);
		return emptyView;
	}

	@Override
	protected NormalBaseAdapter<SystemMessageResponse.SystemMessage> createAdapter() {
		NormalBaseAdapter<SystemMessageResponse.SystemMessage> adapter = new NormalBaseAdapter<>(this);
		return adapter;
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		ListViewItemHolder holder = null;
		// Holder pattern: the three TextViews are looked up once per inflated row and kept in the
		// view's tag for later reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.system_msg_list_item, null);
			holder = new ListViewItemHolder();
			holder.title = (TextView) convertView.findViewById(R.id.msg_title);
			holder.sendDate = (TextView) convertView
					.findViewById(R.id.msg_send_date);
			holder.content = (TextView) convertView
					.findViewById(R.id.msg_content);
			convertView.setTag(holder);
		}
		if (holder == null) {
			holder = (ListViewItemHolder) convertView.getTag();
		}

		SystemMessageResponse.SystemMessage msg = (SystemMessageResponse.SystemMessage) adapter.getItem(position);
		// A null, empty or any value other than "1" counts as unread.
		String msgStatus = "0";// 0表示消息未读,1表示已读取过
		if (!TextUtils.isEmpty(msg.is_read)) {
			if (msg.is_read.equals("1")) {
				msgStatus = "1";
			}
		}
		// Unread messages get a bold title and date, read ones plain; both are set on every bind
		// because recycled rows may carry the other state.
		holder.title.getPaint().setFakeBoldText(msgStatus.equals("0"));
		holder.sendDate.getPaint().setFakeBoldText(msgStatus.equals("0"));
		holder.title.setText(msg.push_title);
		holder.sendDate.setText(msg.push_time);
		// Rows show only title and date; the content view is always hidden here.
		holder.content.setVisibility(View.GONE);
		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SystemMessageResponse.SystemMessage msg = (SystemMessageResponse.SystemMessage) adapter.getItem(position);
		Intent intent = new Intent(this, MessageDetailActivity.class);
		intent.putExtra("msg_id", msg.id);
		startActivity(intent);
	}

	@Override
	public void onHttpRequestFinished(String identifer) {
		setLastUpdateTime();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + MSG_LIST_REQUEST_IDENTIFER)) {
			SystemMessageResponse response = paser.paser(SystemMessageResponse.class);
			if(response.errcode.equals("00002")){
				MessageTools.showDialogOk(this, response.errinfo);
			}else{
				adapter.appendDatas(response.data);
				if (!TextUtils.isEmpty(response.total)) {
					// Example: 20 rows held and total "35" keeps pull-up enabled; once 35 rows are
					// held, it is turned off. An empty total leaves the setting unchanged, and a
					// non-numeric one makes parseInt throw.
					mPullListView.setPullLoadEnabled(adapter.getCount() < Integer
							.parseInt(response.total));
				}
			}
		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		try {
			currentListPager = 1;
			// Cleared before the request so the reply to the first page is appended to an empty
			// list.
			adapter.getDatas().clear();
			adapter.notifyDataSetChanged();
			// start again from the first page
			requestParams.remove("p");
			requestParams.put("token", AllConsts.userInfo.token);
			// If the cache has no "city_id" entry, the exception is caught and the request is
			// still sent with the token and any city id left from an earlier call.
			requestParams.put(
					"city_id",
					new String(AllConsts.cache.cacheData.get("city_id"),
							"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequest(RequestUrl.getRequestPath("/Message/systemMessage"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ MSG_LIST_REQUEST_IDENTIFER);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		try {
			requestParams.put("token", AllConsts.userInfo.token);
			requestParams.put("p", ++currentListPager + "");
			requestParams.put(
					"city_id",
					new String(AllConsts.cache.cacheData.get("city_id"),
							"UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpRequest(RequestUrl.getRequestPath("/Message/systemMessage"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ MSG_LIST_REQUEST_IDENTIFER);
	}

	/**
	 * Caches a row's three TextViews so binding avoids repeated findViewById calls.
	 */
	class ListViewItemHolder {
		public TextView title;
		public TextView sendDate;
		public TextView content;
	}
}
