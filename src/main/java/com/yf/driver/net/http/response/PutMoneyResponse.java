/*
 * Gson target of an amount and its order number, both strings, under data.
 */
package com.yf.driver.net.http.response;

public class PutMoneyResponse extends BaseHttpResponse {
	public Data data;

	public static class Data {
		public String money;
		public String order_number;
	}
}
