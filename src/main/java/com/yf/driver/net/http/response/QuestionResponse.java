/*
 * Gson target of a list of questions with id and title; each entry is Serializable.
 */
package com.yf.driver.net.http.response;

import java.io.Serializable;
import java.util.List;

public class QuestionResponse extends BaseHttpResponse {
	public List<Question> data;

	public static class Question implements Serializable {
		public String id;
		public String title;
	}
}
