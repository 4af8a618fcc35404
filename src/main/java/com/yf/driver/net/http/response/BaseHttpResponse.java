package com.yf.driver.net.http.response;

/** Root of every reply: errcode "00001" ok, "00002" refused (errinfo), "00003" unknown token. */
public class BaseHttpResponse {
	public String errcode;
	public String errinfo;
}
