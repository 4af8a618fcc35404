/*
 * Date-range filter popup: the constructor empties the nav view, adds a layout with start and end
 * date fields, and sends field clicks to this window. A click records the field in
 * currentInputText and opens the shared DateTimePicker dialog. The picker then calls onSet, which
 * writes the formatted date into that field, or onCancel, which clears it. onSet and onCancel
 * therefore expect a date field to have been clicked first. okView gets no listener here; callers
 * attach their own.
 */
package com.yf.driver.popuwindow;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yf.driver.R;
import com.yf.driver.base.BaseActivity;
import com.yf.driver.base.views.DateTimePicker;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class NormalDateSelectedWindow extends InputDateTimeWindow implements
		DateTimePicker.ICustomDateTimeListener {
	DateTimePicker dateTimePicker;
	public TextView startDateText;
	public TextView endDateText;
	/**
	 * 输入日期格式
	 */
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * 当前正在输入的控件
	 */
	TextView currentInputText = null;
	public View okView;

	public NormalDateSelectedWindow(BaseActivity activity, boolean needTimePicker) {
		super(activity);
		// This window is the picker's listener, so every pick or cancel comes back to onSet or
		// onCancel below.
		this.dateTimePicker = new DateTimePicker(activity, this, needTimePicker);
		// 移除导航条的所有视图
		ViewGroup navGroup = (ViewGroup) getContentView().findViewById(
				R.id.popu_window_nav_view);
		navGroup.removeAllViews();

		View v = LayoutInflater.from(activity).inflate(
				R.layout.statistics_date_filter_view, /* root */null);

		setShowView(v);
		// Cancel only dismisses; the date fields keep their text for the next time the window is
		// shown.
		getContentView().findViewById(R.id.statistics_cancel_btn)
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						NormalDateSelectedWindow.this.dismiss();
					}

				});
		/** 开始日期 */
		this.startDateText = (TextView) getContentView().findViewById(
				R.id.statistics_filter_start_date);
		/** 结束日期 */
		this.endDateText = (TextView) getContentView().findViewById(
				R.id.statistics_filter_end_date);
		this.okView = getContentView().findViewById(R.id.statistics_ok_btn);
		// Both fields route to this window's onClick, which tells them apart only to record which
		// one is being edited.
		this.startDateText.setOnClickListener(this);
		this.endDateText.setOnClickListener(this);
	}

	public DateFormat getDateFormat() {
		return dateFormat;
	}

	/**
	 * 设置输入日期格式
	 * 
	 * @param dateFormat
	 */
	public void setDateFormat(DateFormat dateFormat) {
		// Only later picks use the new format; text already in the fields is not reformatted.
		this.dateFormat = dateFormat;
	}

	public NormalDateSelectedWindow(BaseActivity activity) {
		// The one-argument form always asks for the time picker as well.
		this(activity, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// 开始日期，结束日期点击事件
		case R.id.statistics_filter_start_date:
		case R.id.statistics_filter_end_date:
			// One picker serves both fields, so this reference decides which field the next onSet
			// or onCancel writes to.
			currentInputText = (TextView) v;
			dateTimePicker.showDialog();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onSet(Calendar calendarSelected, Date dateSelected, int year,
			String monthFullName, String monthShortName, int monthNumber,
			int date, String weekDayFullName, String weekDayShortName,
			int hour24, int hour12, int min, int sec, String AM_PM) {
		dateTimePicker.dismissDialog();
		// The picked Date is formatted with whatever dateFormat holds at this moment; the other
		// picker values are not used.
		currentInputText.setText(dateFormat.format(dateSelected));
	}

	@Override
	public void onCancel() {

		// Cancelling the picker empties the field being edited, dropping any date it held before.
		currentInputText.setText("");
	}

}
