/*
 * Gson target of the order list for statistics; each item gives its day through getDate.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class StatisticsResponse extends BaseHttpResponse {
	public List<StatisticsItemModel> orderList;

	public static class StatisticsItemModel {
		public String order_number;
		public String path_far;
		public String carry_money;
		public String order_time;

		/** The day part of order_time ("yyyy-MM-dd ..."). */
		public String getDate() {
			if (order_time == null) {
				return "";
			}
			// Keeps the first ten characters: a 19-character "yyyy-MM-dd HH:mm:ss" value gives its
			// yyyy-MM-dd part, and a shorter string is returned unchanged.
			return order_time.length() > 10 ? order_time.substring(0, 10) : order_time;
		}
	}
}
