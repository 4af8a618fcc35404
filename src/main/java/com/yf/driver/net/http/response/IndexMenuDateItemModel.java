/*
 * One menu entry with a title, an id and a class name that getJumpClass resolves by reflection.
 */
package com.yf.driver.net.http.response;

/** One entry of the index side menu. */
public class IndexMenuDateItemModel {
	public String menuTile;
	public int menuId;
	public String jumpClassName;

	public IndexMenuDateItemModel(String menuTitle, int menuId, String jumpClassName) {
		this.menuTile = menuTitle;
		this.menuId = menuId;
		this.jumpClassName = jumpClassName;
	}

	/**
	 * Throws ClassNotFoundException unless jumpClassName is a fully qualified class in the app; a
	 * null name throws NullPointerException.
	 */
	public Class<?> getJumpClass() throws ClassNotFoundException {
		return Class.forName(jumpClassName);
	}
}
