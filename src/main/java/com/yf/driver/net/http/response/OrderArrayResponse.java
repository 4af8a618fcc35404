/*
 * Gson target with two strings, way_end and message_start, beside the error fields.
 */
package com.yf.driver.net.http.response;

public class OrderArrayResponse extends BaseHttpResponse {
	public String way_end;
	public String message_start;
}
