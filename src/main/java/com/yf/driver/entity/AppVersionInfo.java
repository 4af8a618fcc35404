package com.yf.driver.entity;

import java.io.Serializable;

/** Installed version (_o) and the server's published version (_n). */
public class AppVersionInfo implements Serializable {
	public String vname_o;
	public int vcode_o;
	public int vcode_n;
	public String vname_n;
	public String vinfo_n;
	public String down_url;
	public String vdate_n;
	public String apk_name;
}
