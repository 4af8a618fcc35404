// Stand-in for the Baidu navigation SDK's settings (not served): there is no engine to configure.
package com.baidu.navisdk.adapter;

public class BNaviSettingManager {
	public static void setShowTotalRoadConditionBar(int mode) {
	}

	public static void setVoiceMode(int mode) {
	}

	public static void setRealRoadCondition(int mode) {
	}
}
