/*
 * Builds one AlertDialog on first use. It holds a DatePicker and, when needTimePicker is true, a
 * 24-hour TimePicker, both inside a ScrollView. Each showDialog resets the pickers to the current
 * date and time. OK turns the picked values into a Calendar and reports it, split into many
 * fields, through onSet. The cancel button and a back or outside cancel both report onCancel.
 */
package com.yf.driver.base.views;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date, and a time when asked for, reporting the chosen moment to a listener.
 */
public class DateTimePicker {

	public interface ICustomDateTimeListener {
		void onSet(Calendar calendarSelected, Date dateSelected, int year, String monthFullName,
				String monthShortName, int monthNumber, int date, String weekDayFullName,
				String weekDayShortName, int hour24, int hour12, int min, int sec, String AM_PM);

		void onCancel();
	}

	private final Activity activity;
	private final ICustomDateTimeListener listener;
	private final boolean needTimePicker;
	private AlertDialog dialog;
	private DatePicker datePicker;
	private TimePicker timePicker;

	public DateTimePicker(Activity activity, ICustomDateTimeListener listener, boolean needTimePicker) {
		this.activity = activity;
		this.listener = listener;
		this.needTimePicker = needTimePicker;
	}

	public void showDialog() {
		// The dialog and its pickers are created once and reused by every later show.
		if (dialog == null) {
			dialog = createDialog();
		}
		Calendar now = Calendar.getInstance();
		datePicker.updateDate(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
		// timePicker stays null when no time was asked for, so only the date is reset then.
		if (timePicker != null) {
			timePicker.setHour(now.get(Calendar.HOUR_OF_DAY));
			timePicker.setMinute(now.get(Calendar.MINUTE));
		}
		dialog.show();
	}

	public void dismissDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	private AlertDialog createDialog() {
		LinearLayout content = new LinearLayout(activity);
		content.setOrientation(LinearLayout.VERTICAL);
		datePicker = new DatePicker(activity);
		content.addView(datePicker);
		if (needTimePicker) {
			timePicker = new TimePicker(activity);
			timePicker.setIs24HourView(true);
			content.addView(timePicker);
		}
		ScrollView scroll = new ScrollView(activity);
		scroll.addView(content);
		return new AlertDialog.Builder(activity).setView(scroll)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						reportSet();
					}
				}).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						listener.onCancel();
					}
				}).setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						listener.onCancel();
					}
				}).create();
	}

	private void reportSet() {
		Calendar c = Calendar.getInstance();
		// clear drops the current time's fields, so seconds and milliseconds are zero. Without a
		// time picker, the moment is midnight of the picked day.
		c.clear();
		int hour = timePicker == null ? 0 : timePicker.getHour();
		int minute = timePicker == null ? 0 : timePicker.getMinute();
		c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), hour, minute, 0);
		Date d = c.getTime();
		// Calendar.HOUR runs from 0 to 11, so midnight and noon become 12. A picked 00:30 gives
		// hour24 0, hour12 12 and AM, while 13:05 gives 13, 1 and PM.
		int hour12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
		// Names follow the default locale's patterns. monthNumber adds one because Calendar months
		// start at 0, so March gives 3.
		listener.onSet(c, d, c.get(Calendar.YEAR), format("MMMM", d), format("MMM", d),
				c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH), format("EEEE", d), format("EEE", d),
				c.get(Calendar.HOUR_OF_DAY), hour12, c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
				c.get(Calendar.AM_PM) == Calendar.AM ? "AM" : "PM");
	}

	private static String format(String pattern, Date d) {
		return new SimpleDateFormat(pattern).format(d);
	}
}
