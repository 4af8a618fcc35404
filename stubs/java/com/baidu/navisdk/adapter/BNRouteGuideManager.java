// Stand-in for the Baidu navigation SDK's guidance screen (renderer/device SDK, not served): hands
// out a plain, empty view.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;

public class BNRouteGuideManager {
	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	public View onCreate(Activity activity) {
		return new View(activity);
	}
}
