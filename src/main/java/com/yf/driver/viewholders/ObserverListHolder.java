package com.yf.driver.viewholders;

import android.widget.TextView;

import com.yf.driver.base.views.StarView;

/**
 * Views of the evaluation list row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class ObserverListHolder {
	public TextView driver_observer_name;
	public TextView driver_observer_say_date;
	public TextView driver_observer_say_content;
	public StarView stars;
}
