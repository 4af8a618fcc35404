package com.yf.driver.viewholders;

import android.widget.TextView;

import com.yf.driver.base.views.StarView;

/**
 * Views of the ranking row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class TrancactionListItemHolder {
	public TextView transaction_item_runking;
	public TextView transaction_item_name;
	public StarView stars_white;
	public TextView transaction_success_count;
	public TextView transaction_success_percent;
}
