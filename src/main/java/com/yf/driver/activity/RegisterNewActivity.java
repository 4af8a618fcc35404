/*
 * First registration screen. It collects the phone, password, SMS code and optional recommend
 * code, then hands them to Register2NewActivity. Tapping the code button checks the phone, posts a
 * send-message request with type "1" and starts a 60-second TimeCount. The countdown disables the
 * button and shows the remaining seconds until onFinish restores it. Tapping next runs inputPass,
 * packs the inputs into a RegistInfoEntity extra, starts the next screen and finishes this one.
 * onHttpRequestSuccess has an empty body, so no reply changes this screen and the countdown runs
 * whatever the server answers.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.customer_view.ClearEditText;
import com.yf.driver.entity.RegistInfoEntity;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;
import java.util.regex.Pattern;

public class RegisterNewActivity extends BaseActivity implements View.OnClickListener{

    public static final  String PHONE_NUM_KEY = "phone_num";
    public static final String CODE_KEY = "check_code";
    public static final String PWD_NUM_KEY = "pwd_num";
    /**
     * This is the intent extra name under which the next screen receives the RegistInfoEntity.
     */
    public static final String REGIST_KEY = "regist_entity";

    @BindView(R.id.login_phone_input)
    ClearEditText loginPhoneInput;
    @BindView(R.id.login_pwd_input)
    EditText loginPwdInput;
    @BindView(R.id.login_code_input)
    EditText loginCodeInput;
    @BindView(R.id.get_check_code_btn)
    TextView getCheckCodeBtn;
    @BindView(R.id.register_next_btn)
    Button registerNextBtn;
    @BindView(R.id.login_jump)
    TextView loginJump;
    @BindView(R.id.recommend_code_input)
    EditText recommend_code_input;

    /**
     * A new entity is built on each next click that passes validation.
     */
    private RegistInfoEntity registInfoEntity;

    /**
     * This map is reused across taps. put overwrites "phone" and "type" each time, so it always
     * carries the number currently typed.
     */
    HashMap<String,String> getSmsParams = new HashMap<>();
    /**
     * The request tag is getClass() plus this text. That gives "class " followed by the full class
     * name and then this string, which lets replies be told apart.
     */
    final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_new);
        ButterKnife.bind(this);
        // 60000 ms in total with a tick every 1000 ms gives a countdown of about 60 seconds. It
        // must exist before the listeners are set, because onClick and onDestroy both use time.
        time = new TimeCount(60000, 1000);
        registerNextBtn.setOnClickListener(this);
        loginJump.setOnClickListener(this);
        getCheckCodeBtn.setOnClickListener(this);
    }

    @Override
    public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {

    }

    @Override
    protected void onDestroy() {
        // The countdown updates this screen's button: it ends with the screen.
        time.cancel();
        super.onDestroy();
    }
    /**
     * This is assigned in onCreate, so it is non-null whenever onClick or onDestroy runs.
     */
    private TimeCount time;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_check_code_btn://获取验证码
                // An empty or malformed number shows its dialog here.
                if(checkPhoneNum()) {
                    getSmsParams.put("phone", loginPhoneInput.getText().toString());
                    getSmsParams.put("type", "1");
                    httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"), BaseHttpRequstTask.REQUEST_TYPE.POST, getSmsParams, getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER);
                    // The countdown starts when the request is sent, not when a reply arrives.
                    time.start();
                }
                break;
            case R.id.register_next_btn://注册
                if(inputPass()) {
                    Intent intent = new Intent(this,Register2NewActivity.class);
                    registInfoEntity = new RegistInfoEntity();
                    // The phone is trimmed here, so a valid number typed with spaces around it is
                    // stored without them.
                    registInfoEntity.setPhoneNum(loginPhoneInput.getText().toString().trim());
                    registInfoEntity.setPwd(loginPwdInput.getText().toString());
                    registInfoEntity.setCode(loginCodeInput.getText().toString());
                    // The recommend code is set only when the field is non-empty. Otherwise the
                    // entity keeps its own default.
                    if(!TextUtils.isEmpty(recommend_code_input.getText().toString())){
                        registInfoEntity.setRecommendCode(recommend_code_input.getText().toString());
                    }
                    intent.putExtra(REGIST_KEY,registInfoEntity);
                    startActivity(intent);
                    // Finishing means that pressing back on the next screen does not return to
                    // this form.
                    finish();
                }
                break;
            // The login link only closes this screen, returning to whatever opened it.
            case R.id.login_jump:
                finish();
                break;
        }
    }

    /**
     * 验证手机号码
     */
    private boolean checkPhoneNum() {
        // Unlike inputPass, this does not trim. " 13812345678" fails here but passes inputPass.
        // The pattern needs 11 digits: a 1, then 3, 5, 7 or 8, then nine more. "13812345678"
        // passes, "12812345678" fails on its second digit, and a 10-digit number fails on length.
        String phoneNum = "";
        if(loginPhoneInput != null){
            phoneNum = loginPhoneInput.getText().toString();
        }
        if (TextUtils.isEmpty(phoneNum)) {
            MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
            return false;
        } else {
            if (!Pattern.matches("^1[3578]\\d{9}$", phoneNum)) {
                MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
                return false;
            }
            return true;
        }
    }

    /**
     * 控制按钮文本变化的监听类
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // At the end the button text, background and dark text colour are restored and the
            // button becomes clickable again.
            getCheckCodeBtn.setText(getResources().getString(R.string.register_view_get_check_code_btn_text));
            getCheckCodeBtn.setBackgroundResource(R.drawable.get_checkcode_btn_shape);
            getCheckCodeBtn.setTextColor(Color.parseColor("#1a1a1a"));
            getCheckCodeBtn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Every tick keeps the button disabled and shows whole seconds by integer division.
            // For example, 59400 ms left shows 59.
            getCheckCodeBtn.setClickable(false);
            getCheckCodeBtn.setText(getResources().getString(R.string.register_view_re_get_check_code_btn_text, millisUntilFinished / 1000 + ""));
            getCheckCodeBtn.setBackgroundResource(R.drawable.get_checkcode_btn_pressed_shape);
            getCheckCodeBtn.setTextColor(Color.parseColor("#ffffff"));
        }
    }

    /**
     * Checks the phone, then the password, then the code. The first failure shows a dialog and
     * returns false. Phone and password are trimmed for the check; onClick stores the phone
     * trimmed and the password as typed.
     */
    private boolean inputPass(){
        String input = loginPhoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
            return false;
        } else {
            input = input.toUpperCase();
            if (!Pattern.matches("^1[3578]\\d{9}$", input)) {
                MessageTools.showDialogOk(this, R.string.reg_phone_num_is_error);
                return false;
            }

        }
        input = loginPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_null);
            return false;
        }
        // The code is not trimmed, so input made only of spaces passes this empty check.
        input = loginCodeInput.getText().toString();
        if (TextUtils.isEmpty(input)) {
            MessageTools.showDialogOk(this, R.string.reg_login_code_is_null1);
            return false;
        }

        return true;
    }
}
