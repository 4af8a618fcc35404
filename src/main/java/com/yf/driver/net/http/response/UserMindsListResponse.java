/*
 * Gson target of a page of entries with id, content and pick_time, and total as text.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class UserMindsListResponse extends BaseHttpResponse {
	public List<UserMind> data;
	public String total;

	public static class UserMind {
		public String id;
		public String content;
		public String pick_time;
	}
}
