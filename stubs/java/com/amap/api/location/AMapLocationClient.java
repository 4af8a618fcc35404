// Stand-in for the AMap location SDK's client (device SDK, not served): positions come from
// Android's LocationManager; the place names of a fix come from the Location's extras
// ("province", "city", "district"), set by whatever provides the fix (e.g. a run's shadow).
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

public class AMapLocationClient {
	private final Context context;
	private AMapLocationListener listener;

	private final LocationListener updates = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public AMapLocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLocationListener(AMapLocationListener listener) {
		this.listener = listener;
	}

	/** Delivers the last known fix at once, then every new one, on the main thread. */
	public void startLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			for (String provider : manager.getAllProviders()) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null) {
					deliver(last);
				}
				manager.requestLocationUpdates(provider, 2000, 0, updates, Looper.getMainLooper());
			}
		} catch (SecurityException e) {
			// no location permission: no fixes
			e.printStackTrace();
		}
	}

	private void deliver(Location location) {
		Bundle names = location.getExtras() == null ? new Bundle() : location.getExtras();
		listener.onLocationChanged(new AMapLocation(location, names.getString("province"),
				names.getString("city"), names.getString("district")));
	}
}
