package com.yf.driver.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of the registration photo grid cell; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class RegisterGridItemHolder {
	public TextView register_grid_item_title;
	public ImageView register_grid_item_img;
}
