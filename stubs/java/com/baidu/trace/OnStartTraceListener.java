// Stand-in for the Baidu trace SDK's start callback (device/server SDK, not served).
package com.baidu.trace;

public interface OnStartTraceListener {
	void onTraceCallback(int status, String message);

	void onTracePushCallback(byte messageNo, String message);
}
