package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the feedback list row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class MindListItemHolderModel {
	public TextView mind_content;
	public TextView mind_send_date;
}
