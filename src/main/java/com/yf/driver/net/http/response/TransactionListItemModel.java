/*
 * Row model filled by the constructor; level and count are ints, while percent stays display text.
 */
package com.yf.driver.net.http.response;

/** One row of the transaction ranking. */
public class TransactionListItemModel {
	public String name;
	public int level;
	public int count;
	public String percent;

	public TransactionListItemModel(String name, int level, int count, String percent) {
		this.name = name;
		this.level = level;
		this.count = count;
		this.percent = percent;
	}
}
