/*
 * A ListView subclass that adds no behaviour; both constructors only pass their arguments to
 * ListView.
 */
package com.yf.driver.customer_view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the car-type popup.
 */
public class CustomerListView extends ListView {

	public CustomerListView(Context context) {
		super(context);
	}

	public CustomerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
