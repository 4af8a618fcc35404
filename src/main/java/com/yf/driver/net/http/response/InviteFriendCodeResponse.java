/*
 * Gson target carrying one invite code as a string.
 */
package com.yf.driver.net.http.response;

public class InviteFriendCodeResponse extends BaseHttpResponse {
	public String code;
}
