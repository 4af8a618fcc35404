/*
 * Gson target of a page of comments with total as text; each comment can turn its date string into
 * epoch milliseconds.
 */
package com.yf.driver.net.http.response;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class CommentResponse extends BaseHttpResponse {
	public List<Comment> data;
	public String total;

	public static class Comment {
		public String commenter;
		public String comment_date;
		public String content;
		public String level;

		/** comment_date ("yyyy-MM-dd HH:mm:ss") in ms. */
		public long getTime() throws ParseException {
			// Parses in the device's default time zone; a null date throws NullPointerException
			// and a malformed one ParseException.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(comment_date).getTime();
		}
	}
}
