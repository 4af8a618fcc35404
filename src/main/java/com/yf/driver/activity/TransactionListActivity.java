/*
 * Shows a ranking of drivers by successful orders, loaded once from "/Index/orderAcc" with the
 * user token and page 1 when the screen is created. Both pull gestures are disabled, so the pull
 * callbacks are left empty and the list never reloads on its own. A matching reply replaces the
 * adapter's contents. Each row shows a rank badge for the top three, the driver's name, a star
 * count rounded from the level value, and the success count and rate.
 */
package com.yf.driver.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseListActivity;
import com.yf.driver.base.NormalBaseAdapter;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.TransactionListItemModel;
import com.yf.driver.net.http.response.TransactionListResponse;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.TrancactionListItemHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionListActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder{

	static final String TRANSACTION_DATA_TASK = "transaction_task";
	final String ORDER_SUCCESS_RANK_REQUEST_IDENTIFER = "order_success_rank_request";
	HashMap<String, String> requestParams = new HashMap<>();
	int currentPageIndex = 1;
	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		topBarView.setTitleText(R.string.transaction_window_title);
		mPullListView.setPullRefreshEnabled(false);
		mPullListView.setPullLoadEnabled(false);
		// Parameters are set once here and never changed, since no further requests are made from
		// this screen.
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("p", currentPageIndex+"");
		httpRequest(RequestUrl.getRequestPath("/Index/orderAcc"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, getClass()
						+ ORDER_SUCCESS_RANK_REQUEST_IDENTIFER);
		 
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Builds num items whose name is a fixed label plus the index; the three other values are
	 * random whole numbers: 0 to 4, 0 to 299, and 0 to 99 followed by "%".
	 */
	private List<TransactionListItemModel> createTestDatas(int num){
		List<TransactionListItemModel> datas = new ArrayList<>();
		for(int i=0;i<num;i++){
			datas.add(new TransactionListItemModel("马化腾"+i,(int)(5*Math.random()),(int)(300*Math.random()),(int)(100*Math.random())+"%"));
		}
		return datas;
	}
	
	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		// The identifier is the class's toString plus the suffix, matching the one sent in
		// oncreateFinish.
		if (requestIdentifier.equals(getClass() + ORDER_SUCCESS_RANK_REQUEST_IDENTIFER)) {
			TransactionListResponse response = paser.paser(TransactionListResponse.class);
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);
			} else {
				// setDatas is used rather than append because only one page is ever loaded.
				adapter.setDatas(response.data);
			}
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		
	}

	@Override
	protected View createListEmptyView() {
		View emptyView = getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
		return emptyView;
	}

	@Override
	protected NormalBaseAdapter<TransactionListResponse.TransactionItem> createAdapter() {
		NormalBaseAdapter<TransactionListResponse.TransactionItem> transactionAdapter=new NormalBaseAdapter<>(this);
		return transactionAdapter;
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			convertView=getLayoutInflater().inflate(R.layout.list_transaction_item, null);
		}
		try {
			TrancactionListItemHolder holder=createViewHolder(TrancactionListItemHolder.class, convertView);
			TransactionListResponse.TransactionItem model=(TransactionListResponse.TransactionItem) adapter.getItem(position);
			// Only positions 0 to 2 get a visible badge, showing 1 to 3; other rows use INVISIBLE
			// so the badge keeps its space in the layout.
			if(position<3){
				holder.transaction_item_runking.setVisibility(View.VISIBLE);
				holder.transaction_item_runking.setText(""+(position+1));
			}else{
				holder.transaction_item_runking.setVisibility(View.INVISIBLE);
			}
			holder.transaction_item_name.setText(model.driverName);
			float starFloat=Float.valueOf(model.lever);
			// Rounds half up to whole stars: a level of "3.6" gives 4.1 and so 4 stars, while
			// "3.4" gives 3. A non-numeric level makes Float.valueOf throw NumberFormatException,
			// which is not caught here.
			int star=(int) (starFloat+0.5f);
			holder.stars_white.setStars(star);
			
			holder.transaction_success_count.setText(getString(R.string.transaction_success_count_format, model.order_success,getResources().getColor(R.color.black_4_font)));
			holder.transaction_success_percent.setText(getString(R.string.transaction_success_percent_format, model.order_rate,getResources().getColor(R.color.black_4_font)));
			
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return convertView;
	}

	
	
}
