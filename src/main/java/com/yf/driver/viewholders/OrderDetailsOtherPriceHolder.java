package com.yf.driver.viewholders;

import android.widget.TextView;

/**
 * Views of the other-fees dialog; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class OrderDetailsOtherPriceHolder {
	public TextView order_other_price_put_car_txt;
	public TextView order_other_price_through_briage_txt;
	public TextView order_other_price_put_car_desc_txt;
	public TextView order_other_price_through_briage_desc_txt;
}
