package com.yf.driver.backgroud.map;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * Follows the device position with AMap location and keeps the last fix in amloc
 * (read by login, registration and the map screen).
 */
public class RecordRouteService {

	public static AMapLocation amloc;

	public static void start(Context context) {
		AMapLocationClient client = new AMapLocationClient(context);
		client.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation location) {
				amloc = location;
			}
		});
		client.startLocation();
	}
}
