package com.example.p_share;

import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

/**
 * What MainActivity.showShare puts into the share dialog; callback adjusts it per platform.
 */
public class ShareBean {
	public String title;
	public String text;
	public String imgUrl;
	public String venueDesription;
	public String site;
	public String url;
	public String siteUrl;
	public String titleUrl;
	public String comment;
	public ShareContentCustomizeCallback callback;
}
