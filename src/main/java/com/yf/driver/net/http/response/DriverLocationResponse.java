/*
 * Gson target of driver positions; toString joins them as "x,y", which gives "null,null" when both
 * are missing.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class DriverLocationResponse extends BaseHttpResponse {
	public List<DriverLocation> data;

	public static class DriverLocation {
		public String current_x;
		public String current_y;

		@Override
		public String toString() {
			return current_x + "," + current_y;
		}
	}
}
