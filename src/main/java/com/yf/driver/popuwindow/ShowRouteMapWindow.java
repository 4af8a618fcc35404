/*
 * Shows a Baidu MapView with a caption chosen by type, and a button that launches Baidu navigation
 * to eNode. The route starts at sNode if given, otherwise at RecordRouteService.amloc if that is
 * set. isShowing also resumes the map on every call, and dismiss destroys the map and clears the
 * field, so the window is meant to be shown once.
 */
package com.yf.driver.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.yf.driver.R;
import com.yf.driver.activity.OrderDetailsNewActivity;
import com.yf.driver.backgroud.map.RecordRouteService;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述路线详细信息的窗口
 *
 */
public class ShowRouteMapWindow extends PopupWindow {
	private View mMenuView;
	TextView mapTypeTV;
	MapView map;
	Button startNavBtn;
	private BaiduMap mBaiduMap;
	public ShowRouteMapWindow(Activity context,String type,LatLng sNode,LatLng eNode,List<LatLng> passNodes) {
		super(context);
		// The Baidu SDK has to be initialised before the layout holding the MapView is inflated.
		SDKInitializer.initialize(context.getApplicationContext());
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_window_show_route_map, null);
		mapTypeTV = (TextView)mMenuView.findViewById(R.id.mapTypeTV);
		map = (MapView)mMenuView.findViewById(R.id.map);
		mBaiduMap = map.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		startNavBtn = (Button)mMenuView.findViewById(R.id.startNavBtn);
        // "loading" and "running" each set their own caption; any other string keeps the inflated
        // text, and a null type throws here.
        if(type.equals("loading")){
        	mapTypeTV.setText("此路线是预计到达装货地点的行驶路线");
        }else if(type.equals("running")){
        	mapTypeTV.setText("此路线是预计到达收货地点的行驶路线");
        }
		startNavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Without a start node (on the way to the loading place) the route starts at the
				// driver's last fix; a route without a start fails to plan.
				BNRoutePlanNode start = null;
				if (sNode != null) {
					// sNode is tagged BD09LL, while the fallback location is tagged GCJ02, so each
					// start keeps its own coordinate system.
					start = new BNRoutePlanNode(sNode.longitude, sNode.latitude, null, null, BNRoutePlanNode.CoordinateType.BD09LL);
				} else if (RecordRouteService.amloc != null) {
					start = new BNRoutePlanNode(RecordRouteService.amloc.getLongitude(), RecordRouteService.amloc.getLatitude(),
							null, null, BNRoutePlanNode.CoordinateType.GCJ02);
				}
				List<BNRoutePlanNode> nodes = new ArrayList<BNRoutePlanNode>();
				if (start != null) {
					nodes.add(start);
				}
				// The destination is always the last node; a null eNode throws when the button is
				// tapped.
				nodes.add(new BNRoutePlanNode(eNode.longitude, eNode.latitude, null, null, BNRoutePlanNode.CoordinateType.BD09LL));
				// The start node, which may be null, is passed on to OrderRoutePlanListener
				// together with the Activity.
				BaiduNaviManager.getInstance().launchNavigator(context, nodes, 1, true,
						new OrderDetailsNewActivity.OrderRoutePlanListener(context, start));
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		// The window is full width but only as tall as its content.
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * Every isShowing call, including calls made by PopupWindow itself, also calls map.onResume(),
	 * until dismiss has released the map.
	 */
	@Override public boolean isShowing() {
		// Once dismiss has nulled the map, later isShowing calls skip the resume.
		if (map != null) {
			map.onResume();
		}
		return super.isShowing();
	}
	/**
	 * The window is shown once (its screen closes with it), so the map is released on dismiss.
	 */
	@Override public void dismiss() {
		// The window is closed first, then the map is destroyed.
		super.dismiss();
		if (map != null) {
			map.onDestroy();
			// Clearing the field means a second dismiss does not destroy the map again.
			map = null;
		}
	}
}
