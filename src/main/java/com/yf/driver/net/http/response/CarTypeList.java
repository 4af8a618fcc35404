/*
 * Gson target of the car types; CarType is Serializable so one can be stored in RegistInfoEntity.
 */
package com.yf.driver.net.http.response;

import java.io.Serializable;
import java.util.List;

public class CarTypeList extends BaseHttpResponse {
	public List<CarType> data;

	public static class CarType implements Serializable {
		public String id;
		public String type;
		public String size;
		public String maximum_load;
		public String pic_url;
		/**
		 * Set by Gson only when the reply has this key; otherwise false.
		 */
		public boolean isSelected;
	}
}
