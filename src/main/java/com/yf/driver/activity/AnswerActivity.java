/*
 * Shows the answer to one help question. It takes the question passed in the intent and requests
 * its details from /Faq/faqDetail with the user's token. When the response comes back through
 * BaseActivity's callback, it fills the question and answer text views.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.QuestionAnswer;
import com.yf.driver.net.http.response.QuestionDetailsResponse;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;

public class AnswerActivity extends BaseActivity {

	public static final String QUESTION_DETAIL_KEY = "question_detail";
	QuestionDetailsResponse.QuestionDetail questionDetail;
	TextView question;
	TextView answer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_4_service);
		questionDetail = (QuestionDetailsResponse.QuestionDetail) getIntent()
				.getSerializableExtra(QUESTION_DETAIL_KEY);
		// Without a question, nothing else is set up: the dialog closes the activity, and the
		// early return leaves both views unbound.
		if (questionDetail == null) {
			MessageTools.showDialogOk(this, R.string.question_info_is_null,
					false, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			return;
		}

		question = (TextView) findViewById(R.id.service_question_in_answer_title);
		answer = (TextView) findViewById(R.id.service_answer_in_answer);

		HashMap<String, String> requestParmas = new HashMap<String, String>();
		requestParmas.put("token", AllConsts.userInfo.token);
		requestParmas.put("id", questionDetail.id);
		// The identifier joins the class's toString with a constant. That field is set at
		// construction, so it is ready here even though it is declared below.
		httpRequest(RequestUrl.getRequestPath("/Faq/faqDetail"),
				BaseHttpRequstTask.REQUEST_TYPE.GET, requestParmas, getClass() + QUTION_DETAILS_REQUEST_IDENTIFER);
	}

	final String QUTION_DETAILS_REQUEST_IDENTIFER = "question_details_request";

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {
		QuestionAnswer response = paser.paser(QuestionAnswer.class);
		// Only failedErrCode shows errinfo; any other code, loadingErrCode included, is treated as
		// success and its data fills the views.
		if (response.errcode.equals(AllConsts.http.failedErrCode)) {
			MessageTools.showDialogOk(this, response.errinfo);
		} else {// success
			answer.setText(response.data.answer);
			question.setText(response.data.scene);
		}
	}

}
