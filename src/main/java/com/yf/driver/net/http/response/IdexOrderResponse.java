/*
 * Gson target of the index page's order list, all fields strings. Its OrderWay holds only the
 * address and is a separate type from the other responses' OrderWay classes of the same name.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class IdexOrderResponse extends BaseHttpResponse {
	public List<IndexOrderInfo> orderList;

	public static class IndexOrderInfo {
		public String orderId;
		public String origin;
		public String originX;
		public String originY;
		public String end;
		public String use_car_time;
		public String path_far;
		public String carry_money;
		public String needback;
		public String client_command;
		public String pay_pattern;
		public String pay_behalf;
		/**
		 * Named order_way here but orderWay elsewhere; Gson maps each by its exact key.
		 */
		public List<OrderWay> order_way;
	}

	public static class OrderWay {
		public String way;
	}
}
