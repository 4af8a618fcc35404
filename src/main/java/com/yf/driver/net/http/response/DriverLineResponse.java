/*
 * Gson target of a driven route: start and end with coordinates and times, and the waypoints
 * between them in orderWay. Every value, coordinates included, arrives as a string.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class DriverLineResponse extends BaseHttpResponse {
	public DriverLine orderLine;

	public static class DriverLine {
		public String origin;
		public String originX;
		public String originY;
		public String origin_time;
		public String end;
		public String endX;
		public String endY;
		public String end_time;
		/**
		 * Null when the reply has no such key.
		 */
		public List<OrderWay> orderWay;
	}

	public static class OrderWay {
		public String way;
		public String way_time;
		public String x;
		public String y;
	}
}
