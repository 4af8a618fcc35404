package com.yf.driver.activity;

import android.os.Bundle;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.yf.driver.base.BaseActivity;

/**
 * Turn-by-turn guidance screen of the Baidu navigation, started with the route's start node
 * (extra OrderDetailsNewActivity.ROUTE_PLAN_NODE) once the route is planned.
 */
public class BDGuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(BNRouteGuideManager.getInstance().onCreate(this));
	}
}
