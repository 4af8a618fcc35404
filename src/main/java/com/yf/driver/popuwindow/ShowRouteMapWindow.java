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
import com.yf.driver.R;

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
		// The Baidu SDK is initialised with the application context before the layout holding the
		// MapView is inflated.
		SDKInitializer.initialize(context.getApplicationContext());
		LayoutInflater inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popu_window_show_route_map, null);
		mapTypeTV = (TextView)mMenuView.findViewById(R.id.mapTypeTV);
		map = (MapView)mMenuView.findViewById(R.id.map);
		mBaiduMap = map.getMap();
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		startNavBtn = (Button)mMenuView.findViewById(R.id.startNavBtn);
        // type must be non-null. Any value other than "loading" or "running" leaves the label text
        // as it is in the layout.
        if(type.equals("loading")){
        	mapTypeTV.setText("此路线是预计到达装货地点的行驶路线");
        }else if(type.equals("running")){
        	mapTypeTV.setText("此路线是预计到达收货地点的行驶路线");
        }
		startNavBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
			}
		});

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new BitmapDrawable());
	}
	/**
	 * Every isShowing call, including calls made by PopupWindow itself, also calls map.onResume().
	 */
	@Override public boolean isShowing() {
		map.onResume();
		return super.isShowing();
	}
}
