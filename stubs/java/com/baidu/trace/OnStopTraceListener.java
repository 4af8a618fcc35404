// Stand-in for the Baidu trace SDK's stop callback (device/server SDK, not served).
package com.baidu.trace;

public interface OnStopTraceListener {
	void onStopTraceSuccess();

	void onStopTraceFailed(int errorNo, String message);
}
