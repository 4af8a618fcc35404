/*
 * Feeds a list of orders to a list view, one row per entry. Each row shows the order number and
 * time together, the start and end addresses and the order state as text. A recycled row reuses
 * the holder stored in its tag rather than looking its views up again.
 */
package com.yf.driver.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.yf.driver.R;
import com.yf.driver.net.http.response.MyOrderResponse;

import java.util.List;

public class MyOrdersAdapter extends BaseAdapter {
	private Context mCtx;
	private List<MyOrderResponse.Order> datas;

	public MyOrdersAdapter(Context mCtx, List<MyOrderResponse.Order> datas) {
		super();
		this.mCtx = mCtx;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		// The list is kept by reference, so outside changes to it change the row count.
		return datas.size();
	}

	@Override
	public MyOrderResponse.Order getItem(int i) {
		return datas.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Each row reports id 0, so ids never distinguish rows.
		return 0;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Setup.
		MyOrderResponse.Order order = getItem(i);

		// Create the view holder.
		ViewHolder holder;
		// A new holder is made only when a row is inflated. Recycled rows already carry theirs in
		// the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mCtx).inflate(R.layout.my_order_new_list_item, viewGroup, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Number and time share one view, and the newline puts the time on a second line.
		holder.orderNumTimeTV.setText("订单号:"+order.order_number+"\n时间:"+order.order_time);
		holder.startAddressTV.setText(order.origin_address);
		holder.endAddressTV.setText(order.end_address);
		holder.orderStatusTV.setText(order.order_state);

		return convertView;
	}

	static class ViewHolder {
		@BindView(R.id.orderNumTimeTV)
		TextView orderNumTimeTV;
		@BindView(R.id.startAddressTV)
		TextView startAddressTV;
		@BindView(R.id.endAddressTV)
		TextView endAddressTV;
		@BindView(R.id.orderStatusTV)
		TextView orderStatusTV;

		ViewHolder(View view) {
			ButterKnife.bind(this, view);
		}
	}
}
