/*
 * Gson target of one entry with pick_time, content and answer_content under data.
 */
package com.yf.driver.net.http.response;

public class MindDetailsResponse extends BaseHttpResponse {
	public Data data;

	public static class Data {
		public String pick_time;
		public String content;
		public String answer_content;
	}
}
