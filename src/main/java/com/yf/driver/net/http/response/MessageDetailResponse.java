/*
 * Gson target of one pushed message, with its title and content under data.
 */
package com.yf.driver.net.http.response;

public class MessageDetailResponse extends BaseHttpResponse {
	public Data data;

	public static class Data {
		public String push_title;
		public String push_content;
	}
}
