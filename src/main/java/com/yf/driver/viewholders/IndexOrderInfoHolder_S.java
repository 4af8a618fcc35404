package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the current order panel; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class IndexOrderInfoHolder_S {
	public TextView index_bottom_order_info_order_type_txt;
	public TextView index_bootom_order_info_timer_second_txt;
	public TextView index_bootom_order_info_timer_munite_txt;
	public TextView index_order_info_address_txt;
	public TextView index_order_info_use_time_txt;
	public TextView index_order_info_way_long_txt;
	public TextView index_order_info_price_txt;
	public TextView index_order_info_client_comm_txt;
	public TextView index_order_pay_type_txt;
}
