/*
 * Adapter for a list of CarType entries, one row each, showing the type and the size written as
 * "(规格:size)". The caller's list is kept by reference, so the rows follow that list whenever the
 * adapter is refreshed.
 */
package com.yf.driver.popuwindow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.net.http.response.CarTypeList.CarType;

import java.util.List;

public class SelectCarAdapter extends BaseAdapter{

	private Context mCtx;
	private List<CarType> datas;
	
	public SelectCarAdapter(Context context,List<CarType> datas){
		this.mCtx = context;
		this.datas = datas;
	}
	
	@Override
	public int getCount() {
		// A null list passed to the constructor makes this throw.
		return this.datas.size();
	}

	@Override
	public CarType getItem(int position) {
		return this.datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		CarType carType = getItem(position);
		if(view == null){
			// A layout is inflated only when there is no recycled row; recycled and new rows are
			// both rebound below.
			view = LayoutInflater.from(mCtx).inflate(R.layout.popu_select_car_type_item, null);
		}
		TextView popu_menu_car_select_list_car_size = (TextView)view.findViewById(R.id.carSizeTV);
		TextView popu_menu_car_select_list_car_type = (TextView)view.findViewById(R.id.carTypeTV);
		popu_menu_car_select_list_car_type.setText(carType.type);
		// For example, a size of 5 is shown as "(规格:5)".
		popu_menu_car_select_list_car_size.setText("(规格:"+carType.size+")");
		return view;
	}

}
