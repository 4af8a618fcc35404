/*
 * Builds a ShowRouteMapWindow from the intent's "type" string and its "start" and "end" LatLng
 * extras, with an empty list of extra points. The screen lives only as long as that window, which
 * is shown anchored at the bottom of the screen.
 */
package com.yf.driver.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.popuwindow.ShowRouteMapWindow;

import java.util.ArrayList;

/**
 * Shows the order's driving route ("loading": to the loading place, "running": origin to
 * destination) in ShowRouteMapWindow; closing the window closes the screen.
 */
public class BaiduMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		final ShowRouteMapWindow window = new ShowRouteMapWindow(this, intent.getStringExtra("type"),
				(LatLng) intent.getParcelableExtra("start"), (LatLng) intent.getParcelableExtra("end"),
				new ArrayList<LatLng>());
		// Finishing on dismiss means any close of the window, including the back key, also leaves
		// this screen.
		window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				finish();
			}
		});
		final View decor = getWindow().getDecorView();
		// Posting defers showAtLocation until the decor view is attached and has a window token,
		// which a popup needs and which is not ready during onCreate.
		decor.post(new Runnable() {
			@Override
			public void run() {
				window.showAtLocation(decor, Gravity.BOTTOM, 0, 0);
			}
		});
	}
}
