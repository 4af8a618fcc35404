// Stand-in for the Baidu trace SDK's location mode (device/server SDK, not served).
package com.baidu.trace;

public enum LocationMode {
	High_Accuracy
}
