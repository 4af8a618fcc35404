package com.yf.driver.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Symmetric text encryption for locally saved data (AES under the MD5 hex of the key). */
public class AES {

	public static String encode(String key, String text) throws Exception {
		return AESUtils.encrypt(text, AESUtils.getMD5(key));
	}

	public static String decode(String key, String text) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtils.getMD5(key).getBytes(StandardCharsets.UTF_8), "AES"));
		return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
	}
}
