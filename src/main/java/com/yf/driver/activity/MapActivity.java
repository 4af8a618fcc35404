/*
 * Shows an AMap 2D map with markers built from markerInfoses, optional dotted route segments from
 * a list of driver locations, and an optional my-location layer. onCreate reads the draw-line flag
 * and the location list from the application's value stack, then init() fetches the map once,
 * zooms in by 4 levels and runs setUpMap. setUpMap registers the click, load and info-window
 * listeners and calls addMarkersToMap, which adds every marker, joins the first and last with a
 * blue dotted line, draws the route segments and reapplies the location style. Unless the location
 * layer replaces it, the activity's map-loaded callback fits the camera to all markers, and the
 * lifecycle overrides forward to the MapView.
 */
package com.yf.driver.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.maps2d.model.PolylineOptions;
import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.backgroud.map.RecordRouteService;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.response.DriverLocationResponse;

import java.util.ArrayList;
import java.util.List;

public class MapActivity extends BaseActivity implements AMap.OnMapClickListener, AMap.OnMapLoadedListener, AMap.OnInfoWindowClickListener{

	/**
	 * Keys read through YFApplication.getValueFromStack in onCreate; the first supplies
	 * needDrawLine and the second the list of DriverLocationResponse.DriverLocation assigned to
	 * data.
	 */
	public static final String DRAW_LINE_FLAG_KEY = "draw_line_flag_key";
	public static final String LOCATIONS_4_LINES_KEY = "location_point_4_line";
	
	
	 private AMap aMap;
	    private MapView mapView;

	    /**
	     * Every marker added by addMarkersToMap is appended here; onMapLoaded builds the camera
	     * bounds from this list.
	     */
	    List<Marker> markers = new ArrayList<>();
	    
	    
	    /**
	     * Describes one marker to add; markerOptions is required, because title, snippet and
	     * addMarker all use it.
	     */
	    public class MarkerInfos {
	    	/**
	    	 * 附加到 marker 上的数据，可通过 Marker.getObject() 取回
	    	 */
	    	public Object data;
	    	
	    	
	    	public  MarkerOptions markerOptions;
	    	
	    	
	    	public boolean initShowInfoWindow = false;

	    	/**
	    	 * Title and snippet are applied to markerOptions only when non-empty, so empty values
	    	 * keep whatever the options already carry.
	    	 */
	    	public String title;
	    	
	    	public String snippet;
	    	
	    
	    }
	    
	    /**
	     * Input for addMarkersToMap; entries added after onCreate appear only once refreshMarkers
	     * runs.
	     */
	    protected  List<MarkerInfos> markerInfoses = new ArrayList<MarkerInfos>();
	    
	    
	    /**
	     * Read from the value stack in onCreate; in drawLines it picks the segment colour, not
	     * whether segments are added.
	     */
	    boolean needDrawLine = false;
	    int lineColor = Color.RED;
	    /**
	     * When true, reDefineLocationFlag turns on the my-location layer; it stays false unless
	     * set before setUpMap runs.
	     */
	    protected boolean needLocationOption = false;
	    
	    /**
	     * Route points from the value stack; null or an empty list adds no segments.
	     */
	    List<DriverLocationResponse.DriverLocation> data = null;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.locationsource_activity);
	        mapView = (MapView) findViewById(R.id.map);
	        mapView.onCreate(savedInstanceState);
	        
	        YFApplication app = ((YFApplication)this.getApplication());
	        needDrawLine = app.getValueFromStack(DRAW_LINE_FLAG_KEY, new Boolean[] {false});
	        data = app.getValueFromStack(LOCATIONS_4_LINES_KEY, null);
	        
	        init();
	        
	        if (RecordRouteService.amloc != null) {
	        	// changeLatLng moves only the centre, so the zoom applied in init is kept.
	        	aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(RecordRouteService.amloc.getLatitude(), RecordRouteService.amloc.getLongitude())));
	        }
	    }

	    /**
	     * 初始化AMap对象
	     */
	    private void init() {
	        if (aMap == null) {
	            aMap = mapView.getMap();
	            
	            // zoomBy(4) is relative to the map's starting zoom, and the null check above makes
	            // it run once.
	            aMap.moveCamera(CameraUpdateFactory.zoomBy(4));
	            
	            setUpMap();
	        }
	    }
	    
	    /**
	     * 设置一些amap的属性
	     */
	    private void setUpMap() {
	        aMap.getUiSettings().setScaleControlsEnabled(true);
	        aMap.setOnMapClickListener(this);
	        aMap.setOnMapLoadedListener(this);
	        aMap.setOnInfoWindowClickListener(this);
	        
	        
	        // Also called at the end of addMarkersToMap, so the location style is applied again
	        // after every marker refresh.
	        this.reDefineLocationFlag();
	        
	        //添加 markers
	        this.addMarkersToMap();
	    }

	    
	
	    
	    /**
	     * 需要定位时设置定位蓝点样式并开启定位层
	     *
	     */
	    private void reDefineLocationFlag() {
	    	if(this.needLocationOption) {
		        MyLocationStyle myLocationStyle = new MyLocationStyle();//初始化定位蓝点样式类
		        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.location_marker));// 设置小蓝点的图标
		        myLocationStyle.strokeColor(Color.BLACK);// 设置圆形的边框颜色
		        myLocationStyle.radiusFillColor(Color.argb(100, 0, 0, 180));// 设置圆形的填充颜色
		        myLocationStyle.strokeWidth(1f);// 设置圆形的边框粗细
		
		        aMap.setMyLocationStyle(myLocationStyle);
		        aMap.getUiSettings().setMyLocationButtonEnabled(true);//设置默认定位按钮是否显示
		        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
		
		        aMap.getUiSettings().setScaleControlsEnabled(true);
		        
		        // This replaces the map-loaded listener set in setUpMap, so with the location
		        // layer on, the camera zooms out half a level on load instead of fitting the
		        // markers.
		        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
					
					@Override
					public void onMapLoaded() {
						changeCamera(CameraUpdateFactory.zoomBy(-0.5f), null);
					}
				});
	    	}
	    }

	    /**
	     * Applies the update immediately with moveCamera, without animation.
	     */
	    private void changeCamera(CameraUpdate update, AMap.CancelableCallback callback) {
	        aMap.moveCamera(update);
	    }

	    private void drawLines() {
	    	// Segments are always added when there are points; with needDrawLine false they are
	    	// drawn transparent.
	    	lineColor = (this.needDrawLine ? Color.RED : Color.TRANSPARENT);
	    	
	    	if (data != null && !data.isEmpty()) {
	    		// Joins consecutive points: with 4 locations, i runs 1 to 3 and adds segments 0-1,
	    		// 1-2 and 2-3; a single point adds none.
	    		for (int i = 1; i < data.size(); i++) {
	    			System.out.println(data.get(0));
	    			DriverLocationResponse.DriverLocation data_f = data.get(i-1);
	    			DriverLocationResponse.DriverLocation data_b = data.get(i);
	    			
	    			System.out.println(data_f.current_x + "  vs " + data_f.current_y);
	    			
	    			// current_x is used as latitude and current_y as longitude; Double.valueOf
	    			// throws NumberFormatException on a non-numeric value.
	    			aMap.addPolyline(new PolylineOptions().
	    					add(new LatLng(Double.valueOf(data_f.current_x), Double.valueOf(data_f.current_y)), new LatLng(Double.valueOf(data_b.current_x), Double.valueOf(data_b.current_y))).
	    					setDottedLine(true).geodesic(true).color(lineColor));
				}
	    	}
	    	
	       aMap.postInvalidate();//刷新地图
	    	
	    }
	    

	    protected void refreshMarkers() {
	    	// clear() removes the markers and polylines, so addMarkersToMap redraws the markers,
	    	// the blue line and the route segments.
	    	aMap.clear();
	    	this.addMarkersToMap();
	    }
	    /**
	     * 往地图上添加标记
	     */
	    private void addMarkersToMap() {
	    	// Holds only this call's markers, for the first-to-last line; the markers field keeps
	    	// collecting across calls.
	    	List<Marker> markerListfck = new ArrayList<Marker>();
	    	
	    	for (MarkerInfos markerInfos : this.markerInfoses) {
	    		if (!TextUtils.isEmpty(markerInfos.title)) {
	    			markerInfos.markerOptions = markerInfos.markerOptions.title(markerInfos.title);
	    		}
	    		if (!TextUtils.isEmpty(markerInfos.snippet)) {
	    			markerInfos.markerOptions = markerInfos.markerOptions.snippet(markerInfos.snippet);
	    		}
	    		
	    		Marker marker = aMap.addMarker(markerInfos.markerOptions);
	    		markers.add(marker);
	    		markerListfck.add(marker);
	    		
	    		if (markerInfos.initShowInfoWindow) {
	    			marker.showInfoWindow();
	    		}
	    		if (markerInfos.data != null) {
	    			marker.setObject(markerInfos.data);
	    		}
	    	}

	    	// With one marker the line starts and ends at the same point; with none it is skipped.
	    	if (markerListfck.size() >= 1) {
	        	PolylineOptions polylineOptions = new PolylineOptions();
	        	polylineOptions.setDottedLine(true).geodesic(true).color(Color.BLUE);
	        	polylineOptions.add(markerListfck.get(0).getPosition());
	        	polylineOptions.add(markerListfck.get(markerListfck.size() - 1).getPosition());
	        	aMap.addPolyline(polylineOptions);
	    	}
	    	
	    	this.drawLines();
	    	
	    	this.reDefineLocationFlag();
	    }
	    
	    
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onResume() {
	        super.onResume();
	        // MapView has to receive the activity lifecycle calls, so each override here forwards
	        // one after the superclass call.
	        mapView.onResume();
	    }

	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onPause() {
	        super.onPause();
	        mapView.onPause();
	    }
	    
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onSaveInstanceState(Bundle outState) {
	        super.onSaveInstanceState(outState);
	        mapView.onSaveInstanceState(outState);
	    }
	    
	    /**
	     * 方法必须重写
	     */
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        mapView.onDestroy();
	    }

		@Override
		public void onMapClick(LatLng latLng) {
			// Only markers currently on screen are checked, and any open info window among them is
			// hidden.
			List<Marker> markers = aMap.getMapScreenMarkers();
			for (Marker marker : markers) {
				if (marker.isInfoWindowShown()) {
					marker.hideInfoWindow();
				}
			}
		}

		@Override
		public void onMapLoaded() {
			    // The bounds cover every marker in the markers list, and the 10 is the padding in
			    // pixels around them.
			    LatLngBounds.Builder builder = new LatLngBounds.Builder();
	        	for(Marker marker : markers){
	        	    builder.include(marker.getPosition());
	        	}

	        	LatLngBounds bounds = builder.build();
	        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 10));			
		}

		@Override
		public void onInfoWindowClick(Marker marker) {
			Toast.makeText(this, "click"+marker.getTitle(), Toast.LENGTH_SHORT).show();
		}

	   
}
