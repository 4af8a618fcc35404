package com.yf.driver.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * A Spinner that reports every pick from its popup, also when the same item is picked again.
 */
public class CSpinner extends Spinner {

	public interface ItemClickListener {
		void onItemClick(AdapterView<?> parent, int position);
	}

	private ItemClickListener itemClickListener;

	public CSpinner(Context context) {
		super(context);
	}

	public CSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setItemClicklistener(ItemClickListener l) {
		itemClickListener = l;
	}

	/** The spinner's popup calls this when the user picks an item. */
	@Override
	public void setSelection(int position) {
		super.setSelection(position);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, position);
		}
	}
}
