/*
 * Gson target of a page of system messages, with id, read flag, title and time as strings and
 * total as text.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class SystemMessageResponse extends BaseHttpResponse {
	public List<SystemMessage> data;
	public String total;

	public static class SystemMessage {
		public String id;
		public String is_read;
		public String push_title;
		public String push_time;
	}
}
