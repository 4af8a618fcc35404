/*
 * Plain holder for one carousel entry, filled once by the constructor; all fields are public and
 * mutable, so views may read or change them directly.
 */
package com.yf.driver.entity;

/** One carousel entry of /Index/carousel. */
public class IndexAdItemModel {
	public String imgUrl;
	public String imgId;
	public String link;
	public boolean coupon;
	public String smallPicture;

	public IndexAdItemModel(String imgUrl, String imgId, String link, boolean coupon, String smallPicture) {
		this.imgUrl = imgUrl;
		this.imgId = imgId;
		this.link = link;
		this.coupon = coupon;
		this.smallPicture = smallPicture;
	}
}
