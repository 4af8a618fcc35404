/*
 * Feeds a list of bills to a list view, one row per entry, and reuses recycled rows through a
 * holder kept in each row's tag. Each row shows either the order number or, when that is empty, an
 * icon chosen by pay type. The amount and the creation date are shown in every row.
 */
package com.yf.driver.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yf.driver.R;
import com.yf.driver.net.http.response.MyBillsResponse;
import com.yf.driver.utils.DateUtils;

import java.util.List;

public class MyBillsAdapter extends BaseAdapter {
	private Context mCtx;
	private List<MyBillsResponse.MyBill> datas;

	public MyBillsAdapter(Context mCtx, List<MyBillsResponse.MyBill> datas) {
		super();
		this.mCtx = mCtx;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// The list is stored by reference and never copied, so changes made to it from outside
		// change this count.
		return datas.size();
	}

	@Override
	public MyBillsResponse.MyBill getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Setup.
		MyBillsResponse.MyBill bill = getItem(i);

		// Create the view holder.
		ViewHolder holder;
		// Only a freshly inflated row gets a new holder and costs the view lookups. A recycled row
		// carries its holder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.my_bills_new_list_item, viewGroup, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both views get their visibility set on each call, because a recycled row may still show
		// the views chosen for an earlier bill.
		if (TextUtils.isEmpty(bill.order_number)){
			holder.orderNumTV.setVisibility(View.GONE);
			holder.billTypeIV.setVisibility(View.VISIBLE);
			if (bill.pay_type.equals("1")){
				// 支付宝
				holder.billTypeIV.setImageResource(R.drawable.xxkp_icon_alipay);
			}else if (bill.pay_type.equals("2")){
				// 银行卡
				holder.billTypeIV.setImageResource(R.drawable.xxkp_icon_bank_card);
			}else if (bill.pay_type.equals("3")){
				// 微信
				holder.billTypeIV.setImageResource(R.drawable.xxkp_icon_wechat_pay);
			}else if (bill.pay_type.equals("4")){
				// 余额支付
				holder.billTypeIV.setImageResource(R.drawable.xxkp_icon_remaining);
			}

		}else{
			holder.billTypeIV.setVisibility(View.GONE);
			holder.orderNumTV.setVisibility(View.VISIBLE);
			holder.orderNumTV.setText("订单号:"+bill.order_number);
		}

		// 账单金额
		holder.billAmountTV.setText(bill.amount+"元");
		// create_time is in seconds and multiplying by 1000 gives milliseconds, so 5 becomes 5000.
		// The long literal makes the product a long, which keeps large second counts from
		// overflowing int.
		holder.billDateTV.setText(DateUtils.getYMD(bill.create_time*1000l));
		return convertView;
	}

	/**
	 * Holds the row's four views, which ButterKnife.bind fills from the row view passed to the
	 * constructor.
	 */
	static class ViewHolder {
		@BindView(R.id.billDateTV)
		TextView billDateTV;
		@BindView(R.id.orderNumTV)
		TextView orderNumTV;
		@BindView(R.id.billTypeIV)
		ImageView billTypeIV;
		@BindView(R.id.billAmountTV)
		TextView billAmountTV;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
