package com.yf.driver.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the order list row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class MyOrderListHolder {
	public TextView my_order_list_item_car_type;
	public TextView my_order_list_item_status;
	public TextView my_order_list_item_mileage;
	public TextView my_order_list_item_date;
	public TextView my_order_list_item_price;
	public ImageView my_order_list_item_car_type_thumb;
}
