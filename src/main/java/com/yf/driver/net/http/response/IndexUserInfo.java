/*
 * Gson target of the driver summary under the key driver, all fields strings.
 */
package com.yf.driver.net.http.response;

public class IndexUserInfo extends BaseHttpResponse {
	public IndexDriverInfo driver;

	public static class IndexDriverInfo {
		public String realname;
		public String lever;
		public String count_number;
		public String driverPro;
		public String isVer;
		public String vipPhoto;
	}
}
