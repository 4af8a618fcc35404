// Stand-in for the Baidu trace SDK's track description (device/server SDK, not served).
package com.baidu.trace;

import android.content.Context;

public class Trace {
	public Trace(Context context, long serviceId, String entityName, int traceType) {
	}
}
