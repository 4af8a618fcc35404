/*
 * Shows the user's feedback entries in a pull-to-refresh list, loaded page by page from the
 * /Feedback/feedbackList endpoint. A pull-down empties the adapter and asks for page 1, and a
 * pull-up asks for the next page. Both send the same request identifier, so onHttpRequestSuccess
 * routes every reply either to an error dialog or to refreshList, which appends rows and turns
 * pull-up on or off against the server's total. Tapping a row opens its details screen. A
 * RESULT_OK from that screen removes the row locally, while a RESULT_OK from the send screen
 * starts a fresh pull-down.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.UserMindsListResponse;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.utils.UnitConver;
import com.yf.driver.viewholders.MindListItemHolderModel;

import java.util.Date;
import java.util.HashMap;

public class UserMindsActivity extends BaseListActivity implements
		NormalBaseAdapter.ItemBuilder, View.OnClickListener {

	/**
	 * Appended to getClass()'s string form to build the identifier, so onHttpRequestSuccess only
	 * handles replies to the requests this class sent.
	 */
	final String REQUEST_USER_MINDS_INDENTIFER = "request_user_minds_request";

	public static final int TO_DETAILS_REQUEST_CODE = 1;
	public static final int TO_SEND_MIND_REQUEST_CODE = 2;

	/**
	 * The entry last opened in details, kept so onActivityResult can remove that exact object,
	 * then reset to null.
	 */
	UserMindsListResponse.UserMind currentMind = null;

	/**
	 * Shared by both pull handlers and cleared before each request, so only token and p are ever
	 * sent.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();

	/**
	 * 1-based number of the last page requested; onPullUpToRefresh pre-increments it, so the first
	 * pull-up after a refresh asks for page 2.
	 */
	int currentPageIndex = 1;

	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		topBarView.setTitleText(R.string.mind_window_title);
		initRightMenu();
		// Triggers onPullDownToRefresh right after the screen is built, which issues the page-1
		// request.
		mPullListView.doPullRefreshing(true, 500);
	}

	private void initRightMenu() {
		topBarView.mRightTxt.setText(R.string.btn_text_send);
		topBarView.mRight.setVisibility(View.VISIBLE);

		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) topBarView.mRightTxt
				.getLayoutParams();
		// Converts 8 dp to pixels for the current screen density.
		params.rightMargin = UnitConver.dip2px(this, 8);
		topBarView.mRightTxt.setLayoutParams(params);
		topBarView.mRight.setOnClickListener(this);
	}

	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(
				R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<UserMindsListResponse.UserMind> createAdapter() {
		return new NormalBaseAdapter<UserMindsListResponse.UserMind>(this);
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.mind_list_item,
					null);
		}

		try {
			// HolderClass是该条目要显示的内容
			final MindListItemHolderModel holder = createViewHolder(
					MindListItemHolderModel.class, convertView);
			// The adapter holds UserMind objects, so the cast matches createAdapter.
			final UserMindsListResponse.UserMind mind = (UserMindsListResponse.UserMind) adapter
					.getItem(position);
			holder.mind_content.setText(mind.content);

			// pick_time is a count of seconds held as a string; an empty value is written back as
			// "0" so Long.valueOf can parse it. Multiplying by 1000 gives milliseconds for Date,
			// e.g. "1500000000" becomes 1500000000000.
			if (TextUtils.isEmpty(mind.pick_time)) {
				mind.pick_time = "0";
			}
			String dateStr = AllConsts.DataFormats.mindDateFormat
					.format(new Date(Long.valueOf(mind.pick_time) * 1000));
			holder.mind_send_date.setText(dateStr);

		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		currentMind = (UserMindsListResponse.UserMind) adapter.getItem(position);
		YFApplication app = (YFApplication) getApplication();
		// Hands the entry to the details screen through the application's value stack under
		// "object_data", not through the Intent.
		app.putValue2Stack("object_data", currentMind);
		startActivityForResult(
				new Intent(UserMindsActivity.this, UserMindDetailsActivity.class),
				TO_DETAILS_REQUEST_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == TO_DETAILS_REQUEST_CODE) {
				if (currentMind != null) {
					adapter.getDatas().remove(currentMind);
					adapter.notifyDataSetChanged();
					currentMind = null;
				}
			} else if (requestCode == TO_SEND_MIND_REQUEST_CODE) {
				mPullListView.doPullRefreshing(true, 500);
			}
		}
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {

		if (requestIdentifier.equals(getClass() + REQUEST_USER_MINDS_INDENTIFER)) {
			UserMindsListResponse response = paser
					.paser(UserMindsListResponse.class);
			if(response.errcode.equals("00002")){
				MessageTools.showDialogOk(this, response.errinfo);
				// The pull ends, and a refused pull-up's page is asked for again next time.
				mPullListView.onPullDownRefreshComplete();
				mPullListView.onPullUpRefreshComplete();
				// Keeps the page at 1 or more when a refused request was already for page 1.
				if (currentPageIndex > 1)
					currentPageIndex--;
			}else{
				refreshList(response);
			}
		} 
	}

	private void refreshList(UserMindsListResponse response) {
		// The list is empty only on the first reply after a pull-down, so the last-update time is
		// stamped once per refresh.
		if (adapter.getDatas().size() == 0) {
			setLastUpdateTime();
		}

		adapter.appendDatas(response.data);
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();

		// For example, with total "25", three pages of 10 rows give 30 ≥ 25 and pull-up is
		// disabled, while two pages (20 rows) leave it enabled. An empty total leaves the setting
		// unchanged.
		if (!TextUtils.isEmpty(response.total)) {
			int total = Integer.valueOf(response.total);
			if (adapter.getDatas().size() >= total) {
				mPullListView.setPullLoadEnabled(false);
			} else {
				mPullListView.setPullLoadEnabled(true);
			}
		}
	}

	// Request parameters: token, p (page number)
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {

		// The rows are cleared before the request, so the reply appends to an empty list and
		// refreshList sees that it is the first page.
		adapter.getDatas().clear();
		adapter.notifyDataSetChanged();
		currentPageIndex = 1;
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("p", currentPageIndex+"");
		httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackList"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ REQUEST_USER_MINDS_INDENTIFER);
	}

	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<SwipeMenuListView> refreshView) {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("p", ""+(++currentPageIndex));
		httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackList"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ REQUEST_USER_MINDS_INDENTIFER);
	}

	@Override
	public void onClick(View v) {
		v.getId();
		startActivityForResult(new Intent(UserMindsActivity.this,
				SendMindActivity.class), TO_SEND_MIND_REQUEST_CODE);
	}
}
