/*
 * Gson target for a list of areas; toString returns the name, so anything that prints items
 * through toString shows the name.
 */
package com.yf.driver.net.http.response;

import java.io.Serializable;
import java.util.List;

public class AreasListResponse extends BaseHttpResponse {
	public List<Area> data;

	public static class Area implements Serializable {
		public String id;
		public String name;

		@Override
		public String toString() {
			return name;
		}
	}
}
