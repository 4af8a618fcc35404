/*
 * Runs one screen for three password flows chosen by the "action" extra: forgotten password, login
 * password change and pay password change. initWindow maps the extra to the numeric optionType the
 * server expects and adjusts hints and title. onClick then either requests an SMS check code or
 * validates the form and posts the new password. Both requests reuse the shared requestParams map,
 * which is cleared before each fill, and onHttpRequestSuccess tells them apart by an identifier
 * built from the class plus a suffix.
 */
package com.yf.driver.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.utils.CheckCodeTimer;
import com.yf.driver.utils.MessageTools;

import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * 修改登录/忘记密码  
 */
public class PasswardOptionActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Intent extra key whose value, one of the three OPTION_ constants below, selects the flow; a
	 * missing extra keeps the forgot-password flow.
	 */
	public static final String OPTION_KEY = "action";
	public static final String OPTION_FORGOT_PWD = "forgot_pwd";
	public static final String OPTION_MODIFY_LOGIN_PWD = "modify_login_pwd";
	public static final String OPTION_MODIFY_PAY_PWD = "modify_pay_pwd";
	
	/**
	 * Suffixes appended to getClass() to tag requests; the concatenation uses Class.toString, so a
	 * full tag reads "class com.yf.driver.activity.PasswardOptionActivityget_check_code_request".
	 */
	final String GET_CHECK_CODE_REQUEST_IDENTIFER = "get_check_code_request";
	final String PASSWORD_OPTION_IDENTIFER = "forget_pwd_request";
	
	EditText phoneNumEdit;
	EditText checkCodeEdit;
	EditText newPwdInput;
	EditText newPwdReInput;
	
	String phoneNum;
	
	/**
	 * Shared by both requests and cleared before each use, so keys from a check-code request never
	 * carry into a password request.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();
	/**
	 * Created on the first check-code tap around the tapped button, then reused for later taps.
	 */
	CountDownTimer downTimer;
	// 2: 忘记密码, 3: 修改支付密码, 5: 修改登录密码
	int optionType = 2;
	/**
	 * 外界是否传进来标识
	 */
	String option = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_pwd);
		newPwdInput = (EditText) findViewById(R.id.new_pwd_input);
		newPwdReInput = (EditText) findViewById(R.id.new_pwd_reinput);
		initWindow();
		
		findViewById(R.id.get_check_code_btn).setOnClickListener(this);
		findViewById(R.id.pwd_option_btn).setOnClickListener(this);
	}
	
	private void initWindow() {
		// An empty or missing extra returns early, leaving optionType at 2 and the layout's own
		// hints and title.
		option = getIntent().getStringExtra(OPTION_KEY);
		if(TextUtils.isEmpty(option)) {
			return;
		}
		if(option.equals(OPTION_FORGOT_PWD)) {
			optionType = 2;
		} else if(option.equals(OPTION_MODIFY_LOGIN_PWD)) {
			optionType = 5;
		} else if(option.equals(OPTION_MODIFY_PAY_PWD)) {
			optionType = 3;
		}
		
		// Any option other than forgot-password, including an unrecognised value, gets the
		// new-password hints; only the two modify options also change the title.
		if(!option.equals(OPTION_FORGOT_PWD)) {
			// 修改
			TopBarView topBarView = (TopBarView) findViewById(R.id.top);
			newPwdInput.setHint(getString(R.string.forgot_view_new_pwd_title));
			newPwdReInput.setHint(getString(R.string.forgot_view_new_pwd_check_title));
			if(option.equals(OPTION_MODIFY_LOGIN_PWD)) {
				topBarView.setTitleText(R.string.modify_login_pwd_window_title);
			} else if(option.equals(OPTION_MODIFY_PAY_PWD)) {
				topBarView.setTitleText(R.string.modify_pay_pwd_window_title);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.get_check_code_btn:
			if(checkPhoneNumPass()) {
				// 获取验证码
				if(!requestParams.isEmpty()) {
					requestParams.clear();
				}
				// The numeric type tells the server which flow the code is for, e.g. modify pay
				// password sends "3".
				requestParams.put("type", optionType + "");
				requestParams.put("phone", phoneNum);
				// Types 3 and 5 add the logged-in user's token; type 2 sends only type and phone.
				if(optionType != 2) {
					requestParams.put("token", AllConsts.userInfo.token);
				}
				httpRequest(RequestUrl.getRequestPath("/Message/sendMsg"), BaseHttpRequstTask.REQUEST_TYPE.POST,
						requestParams, getClass() + GET_CHECK_CODE_REQUEST_IDENTIFER);
				if(downTimer == null) {
					downTimer = new CheckCodeTimer((TextView)v);
				}
				// The countdown starts as soon as the request is sent, without waiting for its
				// response.
				downTimer.start();
			}
			break;
		case R.id.pwd_option_btn:
			// 修改服务器密码
			pwdOptionGo();
			break;
		}
		
	}
	
	private void pwdOptionGo() {
		if(inputCheckPass()) {
			String phoneKey = "phone";
			String codeKey = "code";
			String pwdKey = "password";
			String rePwdKey = "repassword";
			// forgetAction is the default and stays for any optionType outside 2, 3 and 5; each
			// case also picks the field names that endpoint expects, e.g. type 3 posts paypwd and
			// repaypwd.
			String url = RequestUrl.getRequestPath("/Public/forgetAction");
			switch (optionType) {
			case 2:
				url = RequestUrl.getRequestPath("/Public/forgetAction");
				pwdKey = "password";
				rePwdKey = "repassword";
				break;
			case 3:
				url = RequestUrl.getRequestPath("/Public/changepaypwd");
				pwdKey = "paypwd";
				rePwdKey = "repaypwd";
				break;
			case 5:
				url = RequestUrl.getRequestPath("/Public/changeLoginPassword");
				pwdKey = "new_password";
				rePwdKey = "confirm_password";
				break;
			}
			if(!requestParams.isEmpty()) {
				requestParams.clear();
			}
			requestParams.put(phoneKey, phoneNumEdit.getText().toString());
			requestParams.put(codeKey, checkCodeEdit.getText().toString());
			requestParams.put(pwdKey, newPwdInput.getText().toString());
			requestParams.put(rePwdKey, newPwdReInput.getText().toString());
			// The token is added for every flow here, unlike the check-code request.
			requestParams.put("token", AllConsts.userInfo.token);
			httpRequest(url, BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams,
					getClass() + PASSWORD_OPTION_IDENTIFER);
		}
	}
	
	/**
	 * Validates in order: phone, check code, both passwords non-empty, then equal. The first
	 * failing step shows its dialog and stops, and password failures select the text of both
	 * fields for retyping.
	 */
	private boolean inputCheckPass() {
		if(!checkPhoneNumPass()) {
			return false;
		}
		// The check-code field is looked up on first use because onCreate does not bind it.
		if(checkCodeEdit == null) {
			checkCodeEdit = (EditText) findViewById(R.id.pwd_option_check_code);
		}
		String checkCode = checkCodeEdit.getText().toString();
		if(TextUtils.isEmpty(checkCode)) {
			MessageTools.showDialogOk(this, R.string.reg_check_num_is_null);
			return false;
		}
		if(newPwdInput == null) {
			newPwdInput = (EditText) findViewById(R.id.new_pwd_input);
		}
		if(newPwdReInput == null) {
			newPwdReInput = (EditText) findViewById(R.id.new_pwd_reinput);
		}
		String pwd = newPwdInput.getText().toString();
		String rePwd = newPwdReInput.getText().toString();
		if(TextUtils.isEmpty(pwd) || TextUtils.isEmpty(rePwd)) {
			MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_null);
			newPwdInput.selectAll();
			newPwdReInput.selectAll();
			return false;
		}
		if(!pwd.equals(rePwd)) {
			MessageTools.showDialogOk(this, R.string.reg_login_pwd_is_diff);
			newPwdInput.selectAll();
			newPwdReInput.selectAll();
			return false;
		}
		return true;
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier,
			ResponsePaser paser) {
		final BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
		// Error code 00002 shows the server's errinfo for either request, before the success check
		// below.
		if(response.errcode.equals("00002")) {
			MessageTools.showDialogOk(this, response.errinfo);
		}
		// Only the password request reacts to 00001. On OK, type 2 opens the login screen, while
		// types 3 and 5 show the text again and close this screen on its OK.
		if(requestIdentifier.equals(getClass() + PASSWORD_OPTION_IDENTIFER) && response.errcode.equals("00001")) {
			// A successful pay-password change also marks the cached user detail as having a pay
			// password set.
			if (optionType == 3) ((YFApplication) getApplication()).getUserDetail().pay_set_flag = true;
			MessageTools.showDialogOk(this, response.errinfo, false, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (optionType) {
					case 2:
						startActivity(new Intent(PasswardOptionActivity.this, LoginNewActivity.class));
						break;
					case 3:
					case 5:
						MessageTools.showDialogOk(PasswardOptionActivity.this, response.errinfo, false,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
						break;
					}
				}
			});
		}
	}
	
	/**
	 * Reads the phone field into phoneNum, which the check-code request then sends; an empty field
	 * shows a dialog, while a non-empty number that fails the pattern returns false with no
	 * message.
	 */
	private boolean checkPhoneNumPass() {
		if(phoneNumEdit == null) {
			phoneNumEdit = (EditText) findViewById(R.id.pwd_option_phone_num);
		}
		phoneNum = phoneNumEdit.getText().toString();
		if(TextUtils.isEmpty(phoneNum)) {
			MessageTools.showDialogOk(this, R.string.reg_phone_num_is_null);
			return false;
		}
		// Needs exactly 11 digits: 1, then 3, 5, 7 or 8, then nine more, so 15000000000 passes
		// while 12000000000 or a 10-digit number fails.
		return Pattern.matches("^1[3578]\\d{9}$", phoneNum);
	}

}
