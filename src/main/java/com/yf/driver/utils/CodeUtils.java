package com.yf.driver.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Base64 (NO_WRAP) of UTF-8 text, for request values and reply bodies. */
public class CodeUtils {

	public static String encodeToString(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decodeToSgtring(byte[] body) {
		return new String(Base64.decode(body, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}
}
