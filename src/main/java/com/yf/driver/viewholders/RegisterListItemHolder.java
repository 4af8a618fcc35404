package com.yf.driver.viewholders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the car type row; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class RegisterListItemHolder {
	public TextView register_car_type_name;
	public TextView register_car_type_list_item_rules;
	public TextView register_car_type_list_item_load_weight;
	public View reg_car_info_layout;
	public ImageView register_list_item_thumb;
}
