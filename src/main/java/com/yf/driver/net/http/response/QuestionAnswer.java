/*
 * Gson target of one answer and its scene under data.
 */
package com.yf.driver.net.http.response;

public class QuestionAnswer extends BaseHttpResponse {
	public Data data;

	public static class Data {
		public String answer;
		public String scene;
	}
}
