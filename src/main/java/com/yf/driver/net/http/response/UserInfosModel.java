/*
 * Gson target of the profile under data; all fields are strings except pay_set_flag, a boolean
 * that is false when the key is missing.
 */
package com.yf.driver.net.http.response;

public class UserInfosModel extends BaseHttpResponse {
	public UserInfo data;

	public static class UserInfo {
		public String vip;
		public String realname;
		public String sex;
		public String height;
		public String age;
		public String job;
		public String company;
		public String address;
		public String vipPhoto;
		public boolean pay_set_flag;
	}
}
