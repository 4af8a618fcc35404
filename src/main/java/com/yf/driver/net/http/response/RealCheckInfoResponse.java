/*
 * Gson target of check data: the car as a CarTypeList.CarType, and under data the numbers, the
 * name and photo fields as strings. Because it reuses CarType, the car fits where a CarType is
 * expected, such as RegistInfoEntity.
 */
package com.yf.driver.net.http.response;

public class RealCheckInfoResponse extends BaseHttpResponse {
	public CarTypeList.CarType car;
	public Data data;

	public static class Data {
		public String carNum;
		public String driverNum;
		public String driverName;
		public String IDPhoto;
		public String IDPhoto_opposite;
		public String driverHead;
		public String driverPhoto;
		public String travePhoto;
		public String perCarPhoto;
		public String carPhoto;
	}
}
