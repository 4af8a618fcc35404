package com.yf.driver.viewholders;

import android.view.View;
import android.widget.TextView;

/**
 * Views of the route list row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class MyLinesListItemHolder {
	public TextView my_lines_item_name;
	public TextView my_lines_item_start_address;
	public TextView my_lines_item_end_address;
	public View btn_finish;
}
