/*
 * Shows one feedback entry and lets the user delete it. onCreate takes the entry from the
 * application's stack and closes with a dialog if there is none. Otherwise it requests the entry's
 * detail by token and id, and the reply fills the date, question and answer. The delete button
 * sends a delete request for the same id. When its errcode is "00001", the screen returns
 * RESULT_OK and closes. Both replies are routed by class-prefixed identifier strings.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.MindDetailsResponse;
import com.yf.driver.net.http.response.UserMindsListResponse;
import com.yf.driver.utils.MessageTools;

import java.util.Date;
import java.util.HashMap;

public class UserMindDetailsActivity extends BaseActivity implements View.OnClickListener
{
	UserMindsListResponse.UserMind mind;
	public static final String OBJECT_IN_BUNDLE_KEY = "object_data";

	final String MIND_DETAIL_REQUEST_IDENTIFER = "mind_detail_request";
	final String MIND_DETAIL_DEL_REQUEST_IDENTIFER = "mind_detail_del_request";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mind_details);
		initViews();
		findViewById(R.id.mind_del_btn).setOnClickListener(this);
	}

	private void initViews()
	{
		YFApplication app = (YFApplication) getApplication();
		mind = app.getValueFromStack(OBJECT_IN_BUNDLE_KEY, new UserMindsListResponse.UserMind[0]);
		if (mind == null)
		{
			MessageTools.showDialogOk(this, R.string.question_info_is_null);
			// Returning right after finish keeps the detail request from being built with a null
			// mind.
			finish();
			return;
		}
		requestParams.clear();
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("feedback_id", mind.id);
		httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackDetail"), BaseHttpRequstTask.REQUEST_TYPE.GET,
				requestParams, getClass() + MIND_DETAIL_REQUEST_IDENTIFER);
	}

	/**
	 * Shared by both requests and cleared before each use.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser)
	{

		if (requestIdentifier.equals(getClass() + MIND_DETAIL_REQUEST_IDENTIFER))
		{
			MindDetailsResponse response = paser.paser(MindDetailsResponse.class);
			if (response.errcode.equals("00002"))
			{
				MessageTools.showDialogOk(this, response.errinfo);
			} else
			{
				if (response.data != null)
				{
					TextView dateText = (TextView) findViewById(R.id.mind_send_date);
					if (TextUtils.isEmpty(response.data.pick_time))
					{
						// A missing time becomes "0", so the date shown is the epoch instead of a
						// parse failure.
						response.data.pick_time = 0 + "";
					}
					long time = Long.valueOf(response.data.pick_time);
					// pick_time holds seconds and Date expects milliseconds, so "1500000000"
					// becomes 1500000000000.
					String dateStr = AllConsts.DataFormats.mindDateFormat.format(new Date(time * 1000));
					dateText.setText(dateStr);

					TextView questionText = (TextView) findViewById(R.id.mind_details_question);
					questionText.setText(response.data.content);
					TextView answerText = (TextView) findViewById(R.id.mind_details_system_answer_content_text);
					answerText.setText(getString(R.string.mind_details_system_answer_content,
							response.data.answer_content));
				}
			}
		} else if (requestIdentifier.equals(getClass() + MIND_DETAIL_DEL_REQUEST_IDENTIFER))
		{
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			// The reply's message is shown whether or not the delete succeeded.
			MessageTools.showDialogOk(this, response.errinfo);
			// Only "00001" counts as a successful delete that tells the caller to refresh.
			if (response.errcode.equals("00001"))
			{
				setResult(RESULT_OK, new Intent());
				finish();
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.mind_del_btn:
			{
				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("feedback_id", mind.id);
				httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackDel"), BaseHttpRequstTask.REQUEST_TYPE.GET,
						requestParams, getClass() + MIND_DETAIL_DEL_REQUEST_IDENTIFER);
			}
				break;

			default:
				break;
		}
	}
}
