package com.yf.driver.base;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over its own copy of the data; each row view comes from the ItemBuilder.
 */
public class NormalBaseAdapter<T> extends BaseAdapter {

	public interface ItemBuilder {
		View builderItemView(int position, View convertView, ViewGroup parent);
	}

	private final ItemBuilder builder;
	private final List<T> datas = new ArrayList<T>();

	public NormalBaseAdapter(ItemBuilder builder) {
		this.builder = builder;
	}

	/** Replaces the rows with a copy of the given list and refreshes. */
	public void setDatas(List<T> datas) {
		this.datas.clear();
		if (datas != null) {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/** The adapter's own (mutable) row list; call notifyDataSetChanged after changing it. */
	public List<T> getDatas() {
		return datas;
	}

	public void appendDatas(List<T> datas) {
		if (datas != null) {
			this.datas.addAll(datas);
		}
		notifyDataSetChanged();
	}

	/** Plain list look for lists in dialogs: no selector highlight, transparent cache colour. */
	public void modifyListConfig(ListView list) {
		list.setCacheColorHint(Color.TRANSPARENT);
		list.setSelector(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return builder.builderItemView(position, convertView, parent);
	}
}
