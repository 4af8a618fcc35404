package com.yf.driver.viewholders;

import android.view.View;
import android.widget.TextView;

/**
 * Views of the order address row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class OrderDetailsListItemHolder {
	public TextView order_details_list_item_addresses_type_text;
	public TextView order_details_list_item_addresses_text;
	public TextView order_details_list_item_connector_text;
	public TextView order_details_list_item_phone_text;
	public View order_details_location_action_icon;
	public View order_details_phone_action_icon;
}
