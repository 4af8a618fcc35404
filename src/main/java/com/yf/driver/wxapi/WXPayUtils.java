package com.yf.driver.wxapi;

import android.app.Activity;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Starts a WeChat payment for a recharge order; WeChat reports the outcome to notifyUrl.
 */
public class WXPayUtils {
	public static final String APP_ID = "WX_APP_ID";

	private final Activity activity;
	private final String notifyUrl;

	public WXPayUtils(Activity activity, String notifyUrl) {
		this.activity = activity;
		this.notifyUrl = notifyUrl;
	}

	public void pay(String body, String money, String orderNumber) {
		IWXAPI api = WXAPIFactory.createWXAPI(activity, APP_ID);
		if (!api.isWXAppInstalled()) {
			Toast.makeText(activity, "未安装微信，无法支付", Toast.LENGTH_SHORT).show();
			return;
		}
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = orderNumber;
		req.extData = body + "|" + money + "|" + notifyUrl;
		if (!api.sendReq(req)) {
			Toast.makeText(activity, "微信支付失败", Toast.LENGTH_SHORT).show();
		}
	}
}
