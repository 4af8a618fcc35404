package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the statistics row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class StatisticsItemHolder {
	public TextView statistics_order_num;
	public TextView statistics_send_date;
	public TextView statistics_way_lenght_text;
	public TextView statistics_price_text;
}
