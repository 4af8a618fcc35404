/*
 * One address row filled by the constructor; addressType uses the codes 1, 2 and 3, and the
 * coordinates are strings like the x and y fields of the response classes.
 */
package com.yf.driver.net.http.response;

/** One address row of the order details (1 start, 2 waypoint, 3 end). */
public class OrderDetailsListItemModel {
	public int addressType;
	public String address;
	public String name;
	public String phone;
	public String addressX;
	public String addressY;

	public OrderDetailsListItemModel(int addressType, String address, String name, String phone, String addressX, String addressY) {
		this.addressType = addressType;
		this.address = address;
		this.name = name;
		this.phone = phone;
		this.addressX = addressX;
		this.addressY = addressY;
	}
}
