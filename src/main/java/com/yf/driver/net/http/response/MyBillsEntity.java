/*
 * Holds the bills loaded so far, the page index and the total. The list is final and returned
 * directly, so callers add or clear pages in place rather than replace it. pageIndex and total
 * start at zero.
 */
package com.yf.driver.net.http.response;

import java.util.ArrayList;
import java.util.List;

/** The bill list shown by MyBillActivity with its paging state. */
public class MyBillsEntity {
	private final List<MyBillsResponse.MyBill> data = new ArrayList<MyBillsResponse.MyBill>();
	private int pageIndex;
	private int total;

	public List<MyBillsResponse.MyBill> getData() {
		return data;
	}

	public int getPageIndex() {
		return pageIndex;
	}

	public void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}
}
