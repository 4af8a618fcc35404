// Stand-in for the Alipay demo's pay screen base (billing, not served): no payment can be made
// here, so every payAction answers unpaid (status "6001", cancelled).
package com.alipay.sdk.pay;

import com.yf.driver.base.BaseActivity;

public class PayDemoActivity extends BaseActivity {

	public interface PayResultAccept {
		void onPayResult(PayResult payResult);
	}

	protected PayResultAccept payResultAccept;

	public void payAction(String subject, String body, String price, String orderNumber) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				payResultAccept.onPayResult(new PayResult("6001", ""));
			}
		});
	}
}
