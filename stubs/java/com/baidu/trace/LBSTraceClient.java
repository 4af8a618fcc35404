// Stand-in for the Baidu trace SDK's client (device/server SDK, not served): there is no trace
// server here, so it records nothing and calls no listener.
package com.baidu.trace;

import android.content.Context;

public class LBSTraceClient {
	public LBSTraceClient(Context context) {
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setInterval(int gatherInterval, int packInterval) {
	}

	public void setProtocolType(int protocolType) {
	}

	public void startTrace(Trace trace, OnStartTraceListener listener) {
	}

	public void stopTrace(Trace trace, OnStopTraceListener listener) {
	}

	public void onDestroy() {
	}
}
