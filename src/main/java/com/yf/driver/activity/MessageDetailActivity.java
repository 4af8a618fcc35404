/*
 * Shows one message: onCreate reads a message id from the launching intent, and if it is missing
 * or empty it shows a dialog whose OK button closes the screen; otherwise it sends a GET request
 * with the user token and the id. The reply arrives in onHttpRequestSuccess, which matches it by
 * the same identifier string and fills the title and content views from the response data.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.MessageDetailResponse;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;

public class MessageDetailActivity extends BaseActivity {
    public static final String MSG_ID = "msg_id";
    TextView titleTextView;
    TextView contentTextView;
    /**
     * Combined with this.getClass() to tag the request, e.g. "class
     * com.yf.driver.activity.MessageDetailActivity" followed by "msg_detail_request"; the success
     * callback must build the same string to recognise the reply.
     */
    final String MSG_DETAIL_REQUEST_IDENTIFER = "msg_detail_request";
    HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_detail_layout);
        String msgID = getIntent().getStringExtra(MSG_ID);
        if (TextUtils.isEmpty(msgID)) {
            MessageTools.showDialogOk(this, R.string.message_is_null, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            // Returning here leaves the text views unassigned, so no request is sent and the
            // screen stays blank until the dialog closes it.
            return;
        }
        titleTextView = (TextView) findViewById(R.id.msg_title_text);
        contentTextView = (TextView) findViewById(R.id.msg_content_text);
        requestParams.clear();
        requestParams.put("token", AllConsts.userInfo.token);
        requestParams.put("mid", msgID);
        httpRequest(RequestUrl.getRequestPath("/Message/messageDetail"), BaseHttpRequstTask.REQUEST_TYPE.GET, requestParams, this.getClass() + MSG_DETAIL_REQUEST_IDENTIFER);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        if (requestIdentifier.equals(this.getClass() + MSG_DETAIL_REQUEST_IDENTIFER)) {
            MessageDetailResponse response = paser.paser(MessageDetailResponse.class);
            // An errcode of "00002" shows errinfo in a dialog and leaves both text views
            // untouched.
            if (response.errcode.equals("00002")) {
                MessageTools.showDialogOk(this, response.errinfo);
                return;
            }
            titleTextView.setText(response.data.push_title);
            contentTextView.setText(response.data.push_content);
        }
    }
}
