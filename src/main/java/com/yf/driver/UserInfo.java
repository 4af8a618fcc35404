/*
 * Holds the user's token, status, uid and type; clearInfo resets all four to empty strings.
 */
package com.yf.driver;

import com.yf.driver.net.http.response.BaseModel;

public class UserInfo extends BaseModel{
	public String token;
	public String status;
	public String uid;
	public String type;
	
	public void clearInfo(){
		uid="";
		status="";
		type="";
		token="";
	}
}
