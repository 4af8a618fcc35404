/*
 * Gson target of a login reply; it is Serializable, so the whole reply, token included, can be
 * stored or passed on.
 */
package com.yf.driver.net.http.response;

import java.io.Serializable;

public class LoginResponse extends BaseHttpResponse implements Serializable {
	public String uid;
	public String type;
	public String status;
	public String token;
}
