/*
 * Runs the driver's balance screen in one of two modes picked by the "jump_from" extra: "voucher"
 * tops up the balance and "get" withdraws from it. On create it asks /Balance/pay_setting for the
 * allowed payment types and fills the spinner, and the submit button only works once that list has
 * loaded, which canPay records. A top-up posts /Balance/rechargeAction and hands the reply's order
 * to Alipay or WeChat. A withdrawal checks the account and the payment-password setup, collects
 * the password in a popup and posts /Balance/withdrawAction. Both replies reach
 * onHttpRequestSuccess, routed by the identifier each request was sent with, and success opens
 * VoucherOrGetResultActivity with the amount stored on the application.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alipay.sdk.pay.PayDemoActivity;
import com.alipay.sdk.pay.PayResult;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.yf.driver.AllConsts;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.views.TopBarView;
import com.yf.driver.net.http.BaseHttpRequstTask;
import com.yf.driver.net.http.RequestUrl;
import com.yf.driver.net.http.ResponsePaser;
import com.yf.driver.net.http.response.BaseHttpResponse;
import com.yf.driver.net.http.response.PutMoneyResponse;
import com.yf.driver.popuwindow.InputPasswordPopupWindow;
import com.yf.driver.popuwindow.OnPasswordInputFinish;
import com.yf.driver.popuwindow.PasswordInputClose;
import com.yf.driver.utils.CodeUtils;
import com.yf.driver.utils.MessageTools;
import com.yf.driver.wxapi.WXPayUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PutMoneyActivity extends PayDemoActivity implements View.OnClickListener {

	/**
	 * Request identifiers are sent as getClass() plus this text, and onHttpRequestSuccess compares
	 * the same concatenation to tell the two replies apart.
	 */
	final String PUT_MONEY_REQUEST_IDENTIFER = "put_money_request";
	final String GET_MONEY_REQUEST_IDENTIFER = "get_money_request";

	/**
	 * Shared by the recharge and withdraw requests; each sender clears it first so no key from the
	 * previous request is sent along.
	 */
	HashMap<String, String> requestParams = new HashMap<String, String>();

	EditText moneyEdit;

	EditText pwdEdit;
	EditText accountEdit;

	TopBarView topBarView;
	TextView moneyTip;
	TextView typeTip;

	Button optionBtn;

	InputPasswordPopupWindow menuWindow;

	private YFApplication myApplication;

	String jumpTo;

	private SimpleAdapter payAdatper;
	private Spinner paySpinner;

	/**
	 * Payment channel code sent as "way": 1 for Alipay, 3 for WeChat. It is set from the spinner
	 * on each submit click and read again when the recharge reply arrives.
	 */
	private int way;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_voucher_or_put_money);
		myApplication = (YFApplication) getApplication();
		jumpTo = getIntent().getStringExtra("jump_from");

		moneyEdit = ((EditText) findViewById(R.id.put_money_count_input));
		accountEdit = ((EditText) findViewById(R.id.editText_withdraw_account));
		topBarView = ((TopBarView) findViewById(R.id.top));
		moneyTip = ((TextView) findViewById(R.id.money_tip));
		typeTip = ((TextView) findViewById(R.id.option_type_tip));

		paySpinner = (Spinner) findViewById(R.id.paySpinner);

		// 获取支付类型
		HashMap<String, String> ptype_para = new HashMap<String, String>();
		ptype_para.put("token", CodeUtils.encodeToString(AllConsts.userInfo.token));
		// Type "1" asks for top-up channels and "2" for withdrawal channels; any other jump_from
		// sends no type at all.
		if ("voucher".equals(jumpTo)) {
			ptype_para.put("type", CodeUtils.encodeToString("1"));
		} else if ("get".equals(jumpTo)) {
			ptype_para.put("type", CodeUtils.encodeToString("2"));
		}
		formatParas(ptype_para);
		client.get(RequestUrl.getRequestPath("/Balance/pay_setting"),
				new RequestParams(ptype_para), getPayTypeHandler);

		optionBtn = ((Button) findViewById(R.id.pay_submit_btn));
		// Must be found before initWindow runs, because initWindow toggles this group's
		// visibility.
		mGp_withdraw = findViewById(R.id.group_withdraw);
		initWindow();
		optionBtn.setOnClickListener(this);
	}

	private AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * Fills the spinner from the server's payment-type list. canPay turns false when the request
	 * starts or fails and turns true only after a "00001" reply, so a submit made in between is
	 * refused.
	 */
	AsyncHttpResponseHandler getPayTypeHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			String content = CodeUtils.decodeToSgtring(responseBody);
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.getString("errcode").equals("00001")) {

					YFApplication.YFLog.e("order pay type json：", content);

					List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
					JSONArray array = jsonObject.getJSONArray("data");
					// One row per array entry: Alipay and WeChat get an icon and a title, and any
					// other name adds an empty map, so spinner position i still matches array
					// entry i.
					for (int i = 0; i < array.length(); i++) {
						Map<String, Object> map = new HashMap<String, Object>();

						if ("支付宝".equals(array.getJSONObject(i).getString("name"))) {
							map.put("icon", R.drawable.aipay_icon);
							map.put("title", array.getJSONObject(i).getString("name"));
						} else if ("微信".equals(array.getJSONObject(i).getString("name"))) {
							map.put("icon", R.drawable.zthd_payway_icon_wx);
							map.put("title", "微    信");
						}
						data.add(map);
					}

					payAdatper = new SimpleAdapter(PutMoneyActivity.this, data,
							R.layout.item_payway, new String[] { "icon", "title" }, new int[] {
									R.id.zthd_payway_icon, R.id.zhtd_payway_title });
					paySpinner.setAdapter(payAdatper);

					canPay = true;

				} else {
					// Any other errcode shows errinfo and leaves canPay false, as set in onStart.
					MessageTools.showDialogOk(PutMoneyActivity.this,
							jsonObject.getString("errinfo"));
				}
			} catch (JSONException e) {
				// A malformed reply is only logged, so canPay stays false and submits keep being
				// refused.
				e.printStackTrace();
			}

		}

		@Override
		public void onStart() {
			canPay = false;
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
				Throwable error) {
			error.printStackTrace();
			canPay = false;
		}

	};

	/**
	 * Static, so the WeChat amount stays readable after this activity is gone; it is set just
	 * before WeChat pay starts.
	 */
	public static String wxMoney = "0";
	private boolean canPay = false;// 是否是活的支付方式

	/**
	 * Sets the title, labels and button text for the mode; a missing or unknown jump_from leaves
	 * the layout's defaults. Voucher mode hides the withdraw account group and get mode shows it.
	 */
	private void initWindow() {
		jumpTo = getIntent().getStringExtra("jump_from");
		if (!TextUtils.isEmpty(jumpTo)) {
			if ("voucher".equals(jumpTo)) {
				topBarView.setTitleText(R.string.voucher_result_window_title);
				moneyTip.setText(R.string.put_money_put_count);
				typeTip.setText(R.string.put_money_put_type);
				optionBtn.setText(R.string.put_money_sure_pay);
				mGp_withdraw.setVisibility(View.GONE);
			} else if ("get".equals(jumpTo)) {
				topBarView.setTitleText(R.string.get_result_window_title);
				moneyTip.setText(R.string.get_money_put_count);
				typeTip.setText(R.string.get_money_put_type);
				optionBtn.setText(R.string.get_money_sure_pay);
				mGp_withdraw.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onHttpRequestSuccess(String requestIdentifier, ResponsePaser paser) {

		if (requestIdentifier.equals(getClass() + PUT_MONEY_REQUEST_IDENTIFER)) {
			final PutMoneyResponse response = paser.paser(PutMoneyResponse.class);
			// Only "00002" is treated as an error here; any other errcode goes on to payment.
			if (response.errcode.equals("00002")) {
				MessageTools.showDialogOk(this, response.errinfo);

			} else {
				if (way == 1) {// 支付宝支付

					// The Alipay callback is built over this reply, so it shows this payment's amount.
						payResultAccept = new PayResultAccept() {

							@Override
							public void onPayResult(PayResult payResult) {
								payResult.getResult();
								String resultStatus = payResult.getResultStatus();
								// Alipay status "9000" counts as paid: the amount is pushed onto
								// the application stack under the result class name plus
								// "money_key", the result screen opens and this one finishes.
								// Status "8000" only says the result is still being confirmed.
								if (TextUtils.equals(resultStatus, "9000")) {
									Intent intent = new Intent(PutMoneyActivity.this,
											VoucherOrGetResultActivity.class);
									intent.putExtra("jump_from", jumpTo);
									YFApplication app = (YFApplication) getApplication();
									app.putValue2Stack(
											VoucherOrGetResultActivity.class.toString()
													+ "money_key",
											response.data.money);
									startActivity(intent);
									finish();
								} else if (TextUtils.equals(resultStatus, "8000")) {
									// "支付结果确认中"
									MessageTools.showDialogOk(PutMoneyActivity.this,
											getString(R.string.pay_statu_r_checking_tip));
								} else {
									MessageTools.showDialogOk(PutMoneyActivity.this,
											getString(R.string.pay_statu_r_failed_tip));
								}
							}
						};

					// The description combines the current time, the order number and the amount
					// from the reply; the same order number and amount go to payAction.
					String payDesc = getString(
							R.string.pay_pay_desc_tip,
							AllConsts.DataFormats.ViewLineMenuItem.format(new Date(System.currentTimeMillis())),
							response.data.order_number, response.data.money);
					payAction(getString(R.string.pay_pay_name_tip), payDesc, response.data.money,
							response.data.order_number);
				} else if (way == 3) {// 微信支付
					wxMoney = response.data.money;
					new WXPayUtils(
							this,
							"http://app.example/Library/ThinkPHP/Library/Think/WeiXin/sj_cz_notify.php")
							.pay("示例司机端充值", response.data.money, response.data.order_number);
				}

			}
		} else if (requestIdentifier.equals(getClass() + GET_MONEY_REQUEST_IDENTIFER)) {
			// For withdrawals only "00001" is success. The amount passed on is getMoney, copied
			// from the input box when the withdraw button was pressed, not a value from the reply.
			BaseHttpResponse response = paser.paser(BaseHttpResponse.class);
			if (response.errcode.equals("00001")) {
				Intent intent = new Intent(this, VoucherOrGetResultActivity.class);
				intent.putExtra("jump_from", jumpTo);
				YFApplication app = (YFApplication) getApplication();
				app.putValue2Stack(VoucherOrGetResultActivity.class.toString()
						+ "money_key", getMoney);
				// Unlike the Alipay path, this activity is not finished here, so going back
				// returns to it.
				startActivity(intent);

			} else {
				MessageTools.showDialogOk(this, "提现失败：" + response.errinfo);
			}

		}

	}

	String getMoney = "0.0";

	View contentView = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pay_submit_btn:
			// Refuse until the payment-type list has loaded, because way is derived from the
			// spinner position.
			if (!canPay) {
				MessageTools.showDialogOk(this, "支付方式加载中,请重试");
				return;
			}

			String moneyTxt = moneyEdit.getText().toString();

			// 钱数不能为空
			if (TextUtils.isEmpty(moneyTxt)) {
				moneyEdit.selectAll();
				MessageTools.showDialogOk(this, R.string.money_is_null_tip);
				return;
			}
			// Spinner position maps to way: position 0 gives 1, and position 1 gives 2, which
			// becomes 3; a position 2 would also give 3.
			way = paySpinner.getSelectedItemPosition() + 1;
			if (way == 2) {
				way = 3;
			}
			// 充值
			if ("voucher".equals(jumpTo)) {

				requestParams.clear();
				requestParams.put("token", AllConsts.userInfo.token);
				requestParams.put("dollar", moneyTxt);
				requestParams.put("way", way + "");
				// The reply returns to onHttpRequestSuccess under the PUT identifier, where way
				// decides between Alipay and WeChat.
				httpRequest(RequestUrl.getRequestPath("/Balance/rechargeAction"),
						BaseHttpRequstTask.REQUEST_TYPE.POST, requestParams,
						getClass() + PUT_MONEY_REQUEST_IDENTIFER);

			}
			// 提现
			else if ("get".equals(jumpTo)) {
				// Kept for the result screen; the withdraw request itself reads the input box
				// again when the password is entered.
				getMoney = moneyTxt;

				way = paySpinner.getSelectedItemPosition() + 1;
				if (way == 2) {
					way = 3;
				}

				String accountTxt = accountEdit.getText().toString();// 提现账户

				if (TextUtils.isEmpty(accountTxt)) {
					if (pwdEdit != null) {
						pwdEdit.selectAll();
					}
					accountEdit.selectAll();
					MessageTools.showDialogOk(this, "提现账号为空!");
					// Leaves the switch just as return would, since nothing follows it in this
					// case.
					break;
				}

				// 未设置支付密码 提示去设置
				if (!myApplication.getUserDetail().pay_set_flag) {
					Intent intent = new Intent(this, PasswardOptionActivity.class);
					intent.putExtra("action", "modify_pay_pwd");
					startActivity(intent);
					return;
				}

				// Only one popup at a time: while it is open menuWindow is non-null and further
				// clicks do nothing, and the dismiss listener clears it so the next click builds a
				// fresh one.
				if (menuWindow == null) {
					menuWindow = new InputPasswordPopupWindow(PutMoneyActivity.this,
							new OnPasswordInputFinish() {
								@Override
								public void inputFinish(String password) {
									// Amount and account are read again at this point, so edits
									// made while the popup is open are what gets sent.
									getMoneyNew(moneyEdit.getText().toString(), accountEdit
											.getText().toString(), password);
									menuWindow.dismiss();
								}
							}, new PasswordInputClose() {
								@Override
								public void onClose() {
									menuWindow.dismiss();
								}
							});
					// 显示窗口
					menuWindow.showAtLocation(
							(View) PutMoneyActivity.this.findViewById(R.id.mainLayout),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
							0); // 设置layout在PopupWindow中显示的位置
					menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							PutMoneyActivity.this.menuWindow = null;
						}
					});

				}

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Posts the withdrawal with the password from the popup; the reply reaches
	 * onHttpRequestSuccess under the GET identifier.
	 */
	private void getMoneyNew(String guestMoney, String account, String password) {
		requestParams.clear();
		requestParams.put("dollar", guestMoney);
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("way", way + "");
		requestParams.put("account", account);
		requestParams.put("paypwd", password);
		httpRequest(RequestUrl.getRequestPath("/Balance/withdrawAction"),
				BaseHttpRequstTask.REQUEST_TYPE.POST,
				requestParams, getClass() + GET_MONEY_REQUEST_IDENTIFER);
	}

	/**
	 * Withdraws using text fields instead of the popup. Both password and account must be
	 * non-empty, or both are selected and a tip is shown.
	 */
	private void getMoney() {
		String pwdTxt = pwdEdit.getText().toString();
		String accountTxt = accountEdit.getText().toString();

		// 密码或者账号为空
		if (TextUtils.isEmpty(pwdTxt) || TextUtils.isEmpty(accountTxt)) {
			pwdEdit.selectAll();
			accountEdit.selectAll();
			MessageTools.showDialogOk(this, R.string.pwd_or_account_4_get_money_is_null);
			return;
		}
		requestParams.clear();
		// The amount is the getMoney field, set on the last withdraw click, not the current text
		// of the input box.
		requestParams.put("dollar", getMoney);
		requestParams.put("token", AllConsts.userInfo.token);
		requestParams.put("way", way + "");
		requestParams.put("account", accountTxt);
		requestParams.put("paypwd", pwdTxt);
		httpRequest(RequestUrl.getRequestPath("/Balance/withdrawAction"),
				BaseHttpRequstTask.REQUEST_TYPE.POST,
				requestParams, getClass() + GET_MONEY_REQUEST_IDENTIFER);
	}

	private View mGp_withdraw;// 提现相关ui
}
