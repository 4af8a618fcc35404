package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the side-menu row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class IndexMenuListItemHolder {
	public TextView index_menu_list_item_title;
}
