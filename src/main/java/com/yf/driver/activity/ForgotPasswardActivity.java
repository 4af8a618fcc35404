/*
 * Forgot-password screen with two buttons. One sends an SMS check code to a validated phone number
 * and starts a countdown on that button. The other submits the phone, code and new password to the
 * reset endpoint. Both requests share one parameter map and are tagged with the class name plus a
 * suffix, so the single response handler can tell them apart. A "00002" code shows the server
 * message for either request, and a successful reset shows a dialog whose button opens the login
 * screen.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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

/**
 * 忘记密码
 */
public class ForgotPasswardActivity extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.phoneNumET)
    EditText phoneNumET;
    @BindView(R.id.codeET)
    EditText codeET;
    @BindView(R.id.getCodeBtn)
    Button getCodeBtn;
    @BindView(R.id.newPwdET)
    EditText newPwdET;
    @BindView(R.id.commitBtn)
    Button commitBtn;

    EditText checkCodeEdit;
    EditText phoneNumEdit;
    EditText newPwdInput;
    EditText newPwdReInput;

    /**
     * Created on the first code request and reused afterwards, so later clicks restart the same
     * timer.
     */
    CountDownTimer downTimer;

    /**
     * Suffixes joined to the class name to tag the SMS and reset requests; onHttpRequestSuccess
     * rebuilds the same strings to match them.
     */
    final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";
    final String PASSWORD_OPTION_IDENTIFER = "forget_pwd_request";

    public static final String OPTION_KEY = "action";
    public static final String OPTION_MODIFY_LOGIN_PWD = "modify_login_pwd";
    public static final String OPTION_MODIFY_PAY_PWD = "modify_pay_pwd";
    public static final String OPTION_FORGOT_PWD = "forgot_pwd";

    HashMap<String, String> requestParams = new HashMap<String, String>();
    /**
     * checkPhoneNumPass sets this as a side effect and the SMS request then reads it, so the check
     * must run first.
     */
    String phoneNum;

    /**
     * 2 means forgot password. With 2, no token is sent with the SMS request, and only 2 goes to
     * login after success. Nothing reassigns it.
     */
    int optionType = 2;
    String option = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_pwd_new);
        ButterKnife.bind(this);

    }

    private void initWindow() {
    }


    @Override
    @OnClick({R.id.getCodeBtn, R.id.commitBtn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getCodeBtn:
                if (checkPhoneNumPass()) {
                    if (!requestParams.isEmpty()) requestParams.clear();
                    // The SMS type sent is the option type, and only types other than 2 add the
                    // login token.
                    requestParams.put("type", optionType + "");
                    requestParams.put("phone", phoneNum);
                    if (optionType != 2)
                        requestParams.put("token", AllConsts.userInfo.token);
                    httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"),
                            BaseHttpRequstTask.REQUEST_TYPE.POST,
                            requestParams,
                            String.valueOf(getClass()) + GET_CHECK_CODE_REQUEST_IDENTIFER);

                    // The countdown starts as soon as the request is sent, whatever the server
                    // answers.
                    if (downTimer == null)
                        downTimer = new CheckCodeTimer((Button) view);
                    downTimer.start();
                }
                break;
            case R.id.commitBtn:
                pwdOptionGo();
                break;
        }
    }

    /**
     * 做密码相关的操作
     */
    private void pwdOptionGo() {
        // Sends the typed new password as both password and repassword, so no second entry is
        // compared. The login token is added as well.
        if (inputCheckPass()) {
            String phdKey = "phone", codeKey = "code",
                    identifer = PASSWORD_OPTION_IDENTIFER,
                    url = RequestUrl.getRequestPath("/Public/forgetAction"),
                    pwdKey = "password";
            if (!requestParams.isEmpty()) {
                requestParams.clear();
            }
            requestParams.put(phdKey, phoneNumET.getText().toString());
            requestParams.put(codeKey, codeET.getText().toString());
            requestParams.put(pwdKey, newPwdET.getText().toString());
            requestParams.put("repassword", newPwdET.getText().toString());
            requestParams.put("token", AllConsts.userInfo.token);
            httpRequest(url,
                    BaseHttpRequstTask.REQUEST_TYPE.POST,
                    requestParams,
                    String.valueOf(getClass()) + identifer);
        }
    }

    private boolean inputCheckPass() {
        if (!checkPhoneNumPass()) return false;
        // Falls back to a view lookup if the binding left codeET null.
        if (codeET == null)
            codeET = (EditText) findViewById(R.id.codeET);
        String checkNum = codeET.getText().toString();
        if (TextUtils.isEmpty(checkNum)) {
            MessageTools.showDialogOk(this, R.string.reg_check_num_is_null);
            return false;
        }
        String newPwd = newPwdET.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            MessageTools.showDialogOk(this, "请输入新密码");
            return false;
        }
        return true;
    }


    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {
        // Every response is parsed as BaseHttpResponse. "00002" shows errinfo whichever request it
        // answers, including the SMS request.
        BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
        if (response.errcode.equals("00002")) {
            MessageTools.showDialogOk(this, response.errinfo);
        }
        //处理修改密码等相关的操作
        if (requestIdentifier.equals(String.valueOf(getClass()) + PASSWORD_OPTION_IDENTIFER)) {
            // Only the reset request reaches this branch. On "00001" the message dialog's button
            // opens the login screen when optionType is 2.
            if (response.errcode.equals("00001")) {
                MessageTools.showDialogOk(ForgotPasswardActivity.this, response.errinfo, false,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (optionType) {
                                    case 2: //忘记密码成功直接跳转至登录界面
                                        startActivity(new Intent(ForgotPasswardActivity.this, LoginNewActivity.class));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
            }
        }
    }

    //验证手机号码是否正确
    private boolean checkPhoneNumPass() {
        // Stores the text in phoneNum before checking. An empty number shows a prompt. Otherwise
        // the result is whether the text matches 11 digits starting with 1 and then 3, 5, 7 or 8,
        // and a mismatch returns false without a message. For example, an 11-digit number starting
        // 13 passes, while one starting 12 or one with 10 digits fails.
        phoneNum = phoneNumET.getText().toString();
        if (TextUtils.isEmpty(phoneNum)) {
            MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
            return false;
        }
        return Pattern.matches("^1[3578]\\d{9}$", phoneNum);
    }
}
