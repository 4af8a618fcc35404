/*
 * Gson target of account and integration, both strings, under userMoney.
 */
package com.yf.driver.net.http.response;

public class UserBalanceResponse extends BaseHttpResponse {
	public UserMoney userMoney;

	public static class UserMoney {
		public String account;
		public String integration;
	}
}
