package com.yf.driver.net.http.response;

import com.yf.driver.AllConsts;

/** One stop of the driven route: its time as display text and its address. */
public class ViewLineMenuListItemModel {
	public String formatTime;
	public String address;

	public ViewLineMenuListItemModel(String time, String address) {
		this.address = address;
		if (time != null && time.matches("\\d+")) {
			// Unix seconds
			formatTime = AllConsts.DataFormats.ViewLineMenuItem.format(Long.parseLong(time) * 1000L);
		} else {
			formatTime = time == null ? "" : time;
		}
	}
}
