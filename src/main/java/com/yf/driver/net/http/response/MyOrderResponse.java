/*
 * Gson target of one page of orders with total as text; every order field, money and distance
 * included, is a string, so readers parse numbers themselves.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class MyOrderResponse extends BaseHttpResponse {
	public List<Order> data;
	public String total;

	public static class Order {
		public String orderId;
		public String order_number;
		public String cur_state;
		public String order_state;
		public String isDriverCom;
		public String carName;
		public String path_far;
		public String order_time;
		public String carry_money;
		public String car_pic;
		public String origin_address;
		public String end_address;
	}
}
