package com.yf.driver.viewholders;

import android.widget.TextView;

import com.yf.driver.base.views.StarView;

/**
 * Views of the top block of the home screen; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class IndexTopViewLayoutHolder {
	public StarView stars_white;
	public TextView index_top_layout_success_txt;
	public TextView index_top_layout_success_precent_txt;
}
