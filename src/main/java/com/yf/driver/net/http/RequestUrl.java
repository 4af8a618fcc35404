package com.yf.driver.net.http;

/** Server addresses; the base is the system property "yf.server". */
public class RequestUrl {

	private static String base() {
		return System.getProperty("yf.server", "http://app.driver-service.example");
	}

	public static String getRequestPath(String path) {
		return base() + "/wap.php" + path;
	}

	public static String getWebViewPath(String path) {
		return base() + path;
	}
}
