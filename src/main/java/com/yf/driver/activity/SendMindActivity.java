/*
 * Sends a feedback text typed by the user. Cancel closes the screen. OK checks that the text is
 * non-empty and posts it with the stored token to the feedback endpoint. The reply goes to
 * onHttpRequestSuccess, which shows the server's errinfo. When errcode is "00001" it also sets
 * RESULT_OK and closes, so the caller can tell that feedback was accepted.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;

public class SendMindActivity extends BaseActivity {
    EditText mindContentEdit;
    final String SEND_USER_MIND_REQUEST_IDENTIFER = "send_user_mind_request";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mind);
        mindContentEdit = (EditText) findViewById(R.id.user_mind_text);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String mindContent = mindContentEdit.getText().toString();

                // Empty text shows a dialog and sends nothing.
                if(TextUtils.isEmpty(mindContent)){
                    MessageTools.showDialogOk(SendMindActivity.this, R.string.mind_content_is_null);
                }else {
                    HashMap<String ,String> requestParams = new HashMap<>();
                    // The token is read from AllConsts.userInfo at click time, so userInfo must
                    // already be set.
                    requestParams.put("token", AllConsts.userInfo.token);
                    requestParams.put("feedback", mindContent);
                    httpRequest(RequestUrl.getRequestPath("/Feedback/feedbackAction"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, SendMindActivity.this.getClass() + SEND_USER_MIND_REQUEST_IDENTIFER);

                }
            }
        });
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // This matches the tag built in the OK handler, so replies to other requests are ignored.
        if(requestIdentifier.equals(getClass() + SEND_USER_MIND_REQUEST_IDENTIFER)){
            BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
            // The server message is shown for every reply. On "00001" the screen finishes right
            // after showing it.
            MessageTools.showDialogOk(this, response.errinfo);
            if(response.errcode.equals("00001")){
                setResult(RESULT_OK);
                finish();
            }
        }
    }
}
