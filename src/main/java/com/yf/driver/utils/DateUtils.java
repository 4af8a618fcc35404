/*
 * Formats a millisecond time as yyyy-MM-dd in the default time zone.
 */
package com.yf.driver.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String getYMD(long ms) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
	}
}
