package com.yf.driver.net.http.response;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** The saved login (phone and password), stored encrypted with getKey. */
public class User {
	public String acc;
	public String pwd;

	/** A key made once per install and kept in the app's preferences. */
	public static synchronized String getKey(Context context) {
		SharedPreferences sp = context.getSharedPreferences("user_key", Context.MODE_PRIVATE);
		String key = sp.getString("key", null);
		if (key == null) {
			key = UUID.randomUUID().toString();
			sp.edit().putString("key", key).commit();
		}
		return key;
	}
}
