// Stand-in for the Baidu map controller (renderer SDK, not served): draws nothing.
package com.baidu.mapapi.map;

public class BaiduMap {
	public static final int MAP_TYPE_NORMAL = 1;

	public void setMapType(int type) {
	}
}
