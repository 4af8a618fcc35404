/*
 * Shows the result of a placed order by reading a HarryOrderResultResponse from the application's
 * value stack under ORDER_DATA_KEY. It fills four text views with the order number, sender, phone
 * and start address, and a button dials the sender's phone. When no order data comes back, it
 * shows a dialog and finishes at once. The phone number is kept as the phone view's tag, so
 * onClick relies on initOderInfo having run first.
 */
package com.yf.driver.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.YFApplication;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.net.http.response.HarryOrderResultResponse;
import com.yf.driver.utils.CommonUtil;
import com.yf.driver.utils.MessageTools;

/**
 * 确认下单成功之后，显示的数据结果页面
 *
 */
public class HarrayOrderResultActivity extends BaseActivity
		implements
			OnClickListener
{
	public final static String ORDER_DATA_KEY = "order_data";
	TextView orderText;
	TextView senderText;
	TextView phoneText;
	TextView addressText;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_harry_order_result);
		YFApplication app = (YFApplication) getApplication();
		HarryOrderResultResponse orderInfo = app.getValueFromStack(ORDER_DATA_KEY,
				new HarryOrderResultResponse[]{});
		// A missing order ends the screen before any view is filled, so the call button never gets
		// its listener.
		if (orderInfo == null)
		{
			MessageTools.showDialogOk(this, R.string.user_order_info_data_get_failed);
			finish();
			return;
		}
		//显示数据
		initOderInfo(orderInfo);
		//初始化请求电话号码按钮事件
		findViewById(R.id.harry_order_call_btn).setOnClickListener(this);
	}
	/**
	 * 显示请求页面返回的订单数据
	 */
	private void initOderInfo(HarryOrderResultResponse orderInfo)
	{
		orderText = (TextView) findViewById(R.id.harry_order_num);
		// Each string resource gets both the value and a color int as format arguments, so the
		// resource text decides how they are placed.
		orderText.setText(getString(R.string.harray_order_result_order_num,
				orderInfo.data.order_number,
				getResources().getColor(R.color.blue_4_font)));
		senderText = (TextView) findViewById(R.id.harry_order_sender);
		senderText.setText(getString(R.string.harray_order_result_order_sender,
				orderInfo.data.order_user,
				getResources().getColor(R.color.blue_4_font)));
		phoneText = (TextView) findViewById(R.id.harry_order_sender_phone);
		phoneText.setText(getString(R.string.harray_order_result_order_sender_phone,
				orderInfo.data.phone,
				getResources().getColor(R.color.blue_4_font)));
		// The raw number goes in the tag, apart from the formatted display text, so onClick can
		// dial the plain number.
		phoneText.setTag(orderInfo.data.phone);
		addressText = (TextView) findViewById(R.id.harry_order_start_address);
		addressText.setText(getString(R.string.harray_order_result_order_start_address,
				orderInfo.data.origin,
				getResources().getColor(R.color.blue_4_font)));
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.harry_order_call_btn :
				// An empty or missing tag leaves nothing to dial, so the tap does nothing.
				String phoneNum = (String) phoneText.getTag();
				if (TextUtils.isEmpty(phoneNum))
					break;
				CommonUtil.mackCall(this, phoneNum);
				break;
		}
	}
}
