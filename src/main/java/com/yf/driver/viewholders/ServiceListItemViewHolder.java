package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the menu row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class ServiceListItemViewHolder {
	public TextView menu_title;
}
