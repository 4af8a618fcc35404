/*
 * Gson target of the ranking rows; every value, counts and rate included, is a string.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class TransactionListResponse extends BaseHttpResponse {
	public List<TransactionItem> data;

	public static class TransactionItem {
		public String driverName;
		public String lever;
		public String order_success;
		public String order_rate;
	}
}
