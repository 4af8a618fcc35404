// Stand-in for the Baidu navigation SDK's manager (device SDK, not served): there is no navigation
// engine here, so init sets nothing up and calls no listener, and a route of a start and an end node
// counts as planned.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;

import java.util.List;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void init(Activity activity, String sdcardDir, String appFolderName, NaviInitListener listener,
			Object ttsCallback, Handler ttsHandler, TTSPlayStateListener ttsStateListener) {
	}

	public void launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav,
			RoutePlanListener listener) {
		if (nodes.size() < 2) {
			listener.onRoutePlanFailed();
		} else {
			listener.onJumpToNavigator();
		}
	}

	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface TTSPlayStateListener {
		void playStart();

		void playEnd();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}
}
