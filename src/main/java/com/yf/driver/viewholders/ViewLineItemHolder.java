package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the route dialog row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class ViewLineItemHolder {
	public TextView view_line_item_date_text;
	public TextView view_line_item_address_text;
}
