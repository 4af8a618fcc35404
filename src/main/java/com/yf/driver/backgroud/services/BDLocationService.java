package com.yf.driver.backgroud.services;

import android.content.Context;

import com.yf.driver.backgroud.map.RecordRouteService;

/**
 * The app's location service, made once by YFApplication: it starts following the device
 * position, whose last fix RecordRouteService keeps.
 */
public class BDLocationService {

	public BDLocationService(Context ctx) {
		RecordRouteService.start(ctx);
	}
}
