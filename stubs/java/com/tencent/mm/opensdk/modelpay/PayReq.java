// Stand-in for the WeChat open SDK's pay request (billing, not served).
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
	public String appId;
	public String prepayId;
	public String extData;
}
