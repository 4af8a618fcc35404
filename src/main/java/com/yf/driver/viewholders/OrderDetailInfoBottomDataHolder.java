package com.yf.driver.viewholders;

import android.view.View;
import android.widget.TextView;

/**
 * Views of the bottom block of the order details; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class OrderDetailInfoBottomDataHolder {
	public TextView order_details_bottom_access_time_text;
	public TextView order_details_bottom_loading_time_text;
	public TextView order_details_bottom_driver_name_text;
	public TextView order_details_bottom_phone_num_text;
	public TextView order_details_bottom_driver_final_loaction_text;
	public View order_details_bottom_driver_final_loaction_action_icon;
}
