// Stand-in for the Alipay demo's result wrapper (billing, not served).
package com.alipay.sdk.pay;

public class PayResult {
	private final String resultStatus;
	private final String result;

	public PayResult(String resultStatus, String result) {
		this.resultStatus = resultStatus;
		this.result = result;
	}

	public String getResultStatus() {
		return resultStatus;
	}

	public String getResult() {
		return result;
	}
}
