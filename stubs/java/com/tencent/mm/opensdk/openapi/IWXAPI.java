// Stand-in for the WeChat open SDK's API handle (billing, not served).
package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

public interface IWXAPI {
	boolean isWXAppInstalled();

	boolean sendReq(PayReq req);
}
