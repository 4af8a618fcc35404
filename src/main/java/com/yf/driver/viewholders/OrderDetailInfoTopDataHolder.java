package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the top block of the order details; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class OrderDetailInfoTopDataHolder {
	public TextView order_details_order_num_text;
	public TextView order_details_order_date_text;
	public TextView order_details_car_type_text;
	public TextView order_details_price_text;
	public TextView order_details_way_length_text;
	public TextView index_order_pay_type_txt;
	public TextView order_details_sender_text;
	public TextView order_details_phone_text;
	public TextView order_details_car_using_time_text;
	public TextView order_details_user_asks_text;
	public TextView order_details_remark_text;
}
