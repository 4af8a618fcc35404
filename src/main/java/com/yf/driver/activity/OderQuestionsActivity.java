/*
 * Lists the questions related to one question passed in the intent, loading them from the server a
 * page at a time. Pull-down clears the list and requests the first page, and pull-up requests the
 * next page by number. Every response is appended, and pull-up stays enabled only while fewer
 * items are shown than the server's total. Tapping an item opens AnswerActivity with that item.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.yf.driver.net.http.response.QuestionDetailsResponse;
import com.yf.driver.net.http.response.QuestionResponse;
import com.yf.driver.pullrefresh.PullToRefreshBase;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.viewholders.ServiceListItemViewHolder;

import java.util.HashMap;

public class OderQuestionsActivity extends BaseListActivity implements NormalBaseAdapter.ItemBuilder {
	public static final String QUESTION_KEY = "question";
	final String QUESTION_AROUND_REQUEST_IDENTIFER = "question_around_request";

	QuestionResponse.Question question;
	HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Page numbers start at 1, and only pull-up raises this value.
	 */
	int currentQuestPageIndex = 1;

	@Override
	protected void oncreateFinish(View contentView) {
		setContentView(contentView);
		// The question must arrive in the intent, because its id is sent with every request made
		// by the pull handlers.
		question = (QuestionResponse.Question) getIntent().getSerializableExtra(QUESTION_KEY);
		if (question == null) {
			MessageTools.showDialogOk(OderQuestionsActivity.this, R.string.question_info_is_null, false,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			// Returning here keeps the refresh below from running with a null question. The dialog
			// closes the screen when it is acknowledged.
			return;
		}
		topBarView.setTitleText(question.title);
		// The first page is loaded by triggering the list's pull-down refresh, whose handler below
		// clears the list and sends the request.
		mPullListView.doPullRefreshing(true, 300);
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
		if (requestIdentifier.equals(getClass() + QUESTION_AROUND_REQUEST_IDENTIFER)) {
			QuestionDetailsResponse response = paser.paser(QuestionDetailsResponse.class);
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(OderQuestionsActivity.this, response.errinfo);
				return;
			}
			// Data is appended for both page 1 and later pages, which works because pull-down
			// empties the list before it asks for page 1.
			adapter.appendDatas(response.data);
			// For example, with a total of "25", pull-up stays enabled at 20 items and is switched
			// off once all 25 are shown.
			mPullListView.setPullLoadEnabled(adapter.getCount() < Integer.parseInt(response.total));
		}
	}

	@Override
	public View builderItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.service_menu_list_item, null);
		}
		QuestionDetailsResponse.QuestionDetail model = (QuestionDetailsResponse.QuestionDetail) adapter.getItem(position);

		try {
			ServiceListItemViewHolder holder = createViewHolder(ServiceListItemViewHolder.class, convertView);
			holder.menu_title.setText(model.scene);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		QuestionDetailsResponse.QuestionDetail model = (QuestionDetailsResponse.QuestionDetail) adapter.getItem(position);
		Intent intent = new Intent(OderQuestionsActivity.this, AnswerActivity.class);
		intent.putExtra("question_detail", model);
		startActivity(intent);
	}

	@Override
	public void onHttpRequestFinished(String requestIdentifier) {
		// Both indicators are completed, whichever gesture started the request, so neither stays
		// in its loading state.
		setLastUpdateTime();
		mPullListView.onPullDownRefreshComplete();
		mPullListView.onPullUpRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		// The page counter is reset and the list is emptied first, so the reply replaces the old
		// rows instead of adding to them.
		currentQuestPageIndex = 1;
		adapter.getDatas().clear();
		adapter.notifyDataSetChanged();

		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("faq_id", question.id);
		// The first page is requested without a "p" parameter.
		httpRequest(RequestUrl.getRequestPath("/Faq/faqRelation"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
				getClass() + QUESTION_AROUND_REQUEST_IDENTIFER);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<SwipeMenuListView> refreshView) {
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("faq_id", question.id);
		// The pre-increment sends the next page number, so the first pull-up after a reset asks
		// for page 2.
		requestParams.put("p", "" + (++currentQuestPageIndex));
		httpRequest(RequestUrl.getRequestPath("/Faq/faqRelation"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams,
				getClass() + QUESTION_AROUND_REQUEST_IDENTIFER);
	}

	@Override
	protected View createListEmptyView() {
		return getLayoutInflater().inflate(R.layout.base_list_default_empty_view, null);
	}

	@Override
	protected NormalBaseAdapter<QuestionDetailsResponse.QuestionDetail> createAdapter() {
		return new NormalBaseAdapter<QuestionDetailsResponse.QuestionDetail>(this);
	}
}
