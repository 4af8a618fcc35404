package com.yf.driver.viewholders;

import android.widget.EditText;
import android.widget.TextView;

import com.yf.driver.base.views.CSpinner;

/**
 * Views of the driver info block; filled by BaseActivity.createViewHolder (field name = id name).
 */
public class UserInfosHolder {
	public EditText item_user_info_gender_text;
	public TextView item_user_info_height_text;
	public TextView item_user_info_age_text;
	public TextView item_user_info_occupation_text;
	public TextView item_user_info_company_text;
	public TextView item_user_info_address_text;
	public TextView item_user_info_phone_text;
	public CSpinner user_genders_spinner;
}
