/*
 * Gson target of one order's number, user, phone and origin under data.
 */
package com.yf.driver.net.http.response;

public class HarryOrderResultResponse extends BaseHttpResponse {
	public Data data;

	public static class Data {
		public String order_number;
		public String order_user;
		public String phone;
		public String origin;
	}
}
