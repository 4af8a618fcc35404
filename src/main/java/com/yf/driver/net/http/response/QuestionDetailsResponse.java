/*
 * Gson target of a page of entries with id and scene, total as text; entries are Serializable so
 * they can be passed whole.
 */
package com.yf.driver.net.http.response;

import java.io.Serializable;
import java.util.List;

public class QuestionDetailsResponse extends BaseHttpResponse {
	public List<QuestionDetail> data;
	public String total;

	public static class QuestionDetail implements Serializable {
		public String id;
		public String scene;
	}
}
