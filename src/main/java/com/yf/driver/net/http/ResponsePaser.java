package com.yf.driver.net.http;

import android.util.Base64;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;

/** Reply body (Base64 NO_WRAP of JSON) mapped onto a response class. */
public class ResponsePaser {

	private final String body;

	public ResponsePaser(String body) {
		this.body = body;
	}

	/** Returns null when the body is not a reply of that shape. */
	public <T> T paser(Class<T> clazz) {
		try {
			String json = new String(Base64.decode(body, Base64.NO_WRAP), StandardCharsets.UTF_8);
			return new Gson().fromJson(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
