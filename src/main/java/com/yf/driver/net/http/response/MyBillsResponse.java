/*
 * Gson target of one page of bills, with total as text; create_time is a long, so a non-numeric
 * value fails parsing and makes paser return null.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class MyBillsResponse extends BaseHttpResponse {
	public List<MyBill> data;
	public String total;

	public static class MyBill {
		public String order_number;
		public String pay_type;
		public String amount;
		public long create_time;
	}
}
