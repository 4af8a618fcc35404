/*
 * Lets the user move the account to a new phone number. The check-code button validates the old
 * number, posts a send-message request of type "4" for it and starts a countdown on the button;
 * the OK button validates both numbers and the code, then posts the old number, new number and
 * code. Both requests reuse the one requestParams map and are told apart in onHttpRequestSuccess
 * by identifier strings built from the class plus a constant. A successful change shows the
 * server's errinfo and closes the screen when the dialog is dismissed.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.utils.CheckCodeTimer;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;
import java.util.regex.Pattern;

public class ModifyBindPhoneActivity extends BaseActivity implements View.OnClickListener {
    final String MODIFY_PHONE_GET_CHECK_CODE_REQUEST_IDENTIFER = "modify_phone_check_code_request";
    final String MODIFY_PHONE_REQUEST_IDENTIFER = "modify_phone_request";
    EditText oldPhoneEdit;
    EditText newPhoneEdit;
    EditText checkCodeEdit;
    /**
     * Created on the first check-code click and reused afterwards, so repeated clicks restart the
     * same timer instead of creating new ones.
     */
    CountDownTimer downTimer;
    HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_bind_phone);
        oldPhoneEdit = (EditText) findViewById(R.id.modify_phone_old_phone_input);
        newPhoneEdit = (EditText) findViewById(R.id.modify_phone_new_phone_input);
        checkCodeEdit = (EditText) findViewById(R.id.modify_phone_check_code_input);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        findViewById(R.id.ok_btn).setOnClickListener(this);
        findViewById(R.id.modify_phone_check_code_btn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.ok_btn:
                if (checkInputPass()) {
                    // Cleared first because the map is shared with the check-code request; without
                    // this a leftover "type" entry from that request would be posted as well.
                    requestParams.clear();
                    requestParams.put("token", AllConsts.userInfo.token);
                    requestParams.put("phone", oldPhoneEdit.getText().toString());
                    requestParams.put("new_phone", newPhoneEdit.getText().toString());
                    requestParams.put("code", checkCodeEdit.getText().toString());
                    httpRequest(RequestUrl.getRequestPath("/Public/changePhoneAction"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, this.getClass() + MODIFY_PHONE_REQUEST_IDENTIFER);
                }
                break;
            case R.id.modify_phone_check_code_btn:
                if (checkPhoneNumPass(oldPhoneEdit)) {
                    requestParams.clear();
                    requestParams.put("token", AllConsts.userInfo.token);
                    requestParams.put("type", "4");
                    requestParams.put("phone", oldPhoneEdit.getText().toString());
                    httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"), BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams, this.getClass() + MODIFY_PHONE_GET_CHECK_CODE_REQUEST_IDENTIFER);
                    if (downTimer == null) {
                        downTimer = new CheckCodeTimer((TextView) v);
                    }
                    // The countdown starts as soon as the request is sent, without waiting for its
                    // reply.
                    downTimer.start();
                }
                break;
        }
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Every reply is parsed as BaseHttpResponse before the identifier is checked, so an
        // errcode of "00002" from either request shows errinfo and stops here.
        BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
        if (response.errcode.equals("00002")) {
            MessageTools.showDialogOk(this, response.errinfo);
            return;
        }
        // Only the change request closes the screen; a check-code reply without that errcode shows
        // nothing.
        if (requestIdentifier.equals(this.getClass() + MODIFY_PHONE_REQUEST_IDENTIFER)) {
            MessageTools.showDialogOk(this, response.errinfo, false, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
        }
    }

    private boolean checkInputPass() {
        // Short-circuits: if the old number fails, the new number is not checked, so at most one
        // empty-number dialog appears.
        boolean result = checkPhoneNumPass(oldPhoneEdit) && checkPhoneNumPass(newPhoneEdit);
        if (!result) return false;
        String checkCode = checkCodeEdit.getText().toString();
        if (TextUtils.isEmpty(checkCode)) {
            MessageTools.showDialogOk(this, R.string.reg_check_num_is_null);
            return false;
        }
        return true;
    }

    /**
     * Returns true only for an 11-digit string starting with 1 then 3, 5, 7 or 8, e.g.
     * "13812345678" passes and "12812345678" fails; an empty field shows a dialog, while a
     * non-empty non-matching one returns false without any message.
     */
    private boolean checkPhoneNumPass(EditText phoneNumEdit) {
        // A null argument falls back to the pwd_option_phone_num view of the current layout.
        if (phoneNumEdit == null) {
            phoneNumEdit = (EditText) findViewById(R.id.pwd_option_phone_num);
        }
        String phoneNum = phoneNumEdit.getText().toString();
        boolean result = false;
        if (TextUtils.isEmpty(phoneNum)) {
            MessageTools.showDialogOk(ModifyBindPhoneActivity.this, R.string.reg_phone_num_is_null);
        } else if (Pattern.matches("^1[3578]\\d{9}$", phoneNum)) {
            result = true;
        }
        return result;
    }
}
