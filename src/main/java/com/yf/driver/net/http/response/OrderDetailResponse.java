/*
 * Gson target of order details: states, times, parties with phone numbers, start and end with
 * coordinates, waypoints and the driver comment. Every scalar is a string, so flags such as
 * is_back and counts such as way_count need parsing by the reader.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class OrderDetailResponse extends BaseHttpResponse {
	/**
	 * A list even for one order; Gson leaves it null when the key is absent.
	 */
	public List<OrderDetail> data;

	public static class OrderDetail {
		public String cur_state;
		public String order_state;
		public String order_accept;
		public String is_back;
		public String needback;
		public String way_cur;
		public String way_count;
		public String is_toll;
		public String loadTimeSe;
		public String loadTimeBackSe;
		public String unloadTimeSe;
		public String order_number;
		public String order_time;
		public String carName;
		public String car_num;
		public String carry_money;
		public String path_far;
		public String pay_pattern;
		public String pay_behalf;
		public String use_car_time;
		public String client_command;
		public String remark;
		public String driverName;
		public String driverTel;
		public String end_driver;
		public String ownerName;
		public String ownerTel;
		public String origin;
		public String origin_rel;
		public String origin_tel;
		public String originX;
		public String originY;
		public String end;
		public String end_rel;
		public String end_tel;
		public String endX;
		public String endY;
		public List<OrderWay> orderWay;
		/**
		 * Null when the reply has no driverCom object.
		 */
		public DriverCom driverCom;
	}

	/**
	 * Unlike the other responses' OrderWay, this one carries an id, a contact name, a phone number
	 * and coordinates.
	 */
	public static class OrderWay {
		public String wayId;
		public String way;
		public String way_rel;
		public String way_tel;
		public String x;
		public String y;
	}

	public static class DriverCom {
		public String content;
	}
}
