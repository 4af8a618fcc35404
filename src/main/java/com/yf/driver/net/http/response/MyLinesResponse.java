/*
 * Gson target of saved lines, with names, ids and province and city ids as strings; isEdit stays
 * false unless the reply carries that key.
 */
package com.yf.driver.net.http.response;

import java.util.List;

public class MyLinesResponse extends BaseHttpResponse {
	public List<Myline> data;

	public class Myline {
		public String id;
		public String origin;
		public String end;
		public String origin_id;
		public String end_id;
		public String origin_province_id;
		public String end_province_id;
		public String origin_city_id;
		public String end_city_id;
		public boolean isEdit;
	}
}
