/*
 * Opens a date picker dialog when its view is clicked and passes the chosen date to the supplied
 * listener. The selectable range runs from a lower bound up to a fixed span past the current clock
 * time. With the checking flag set, the lower bound comes from the clicked view's tag, a
 * millisecond value that another picker stores. Until that tag is positive, a hint is shown
 * instead of the dialog.
 */
package com.mibetia.evaptor.activity.observer;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.mibetia.evaptor.R;
import com.mibetia.evaptor.util.Utils;

import java.util.Calendar;

/**
 * For UI time picker.
 * 
 * 
 */
public class TimePickerListener implements View.OnClickListener {

	private Context context;
	private DatePickerDialog.OnDateSetListener onDateSetListener;
	private boolean isCheck;

	private long minDate = 0;
	private long maxDate = 0;

	public TimePickerListener(Context context, DatePickerDialog.OnDateSetListener onDateSetListener,
			boolean isCheck) {
		super();
		this.context = context;
		this.onDateSetListener = onDateSetListener;
		this.isCheck = isCheck;
	}

	public TimePickerListener(Context context, DatePickerDialog.OnDateSetListener onDateSetListener) {
		super();
		this.context = context;
		this.onDateSetListener = onDateSetListener;
	}

	/**
	 * 
	 * 检查是否选择了开始日期
	 * 
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		if (isCheck) {
			// The tag must hold a Long; a missing tag counts as zero and so leads to the hint.
			minDate = v.getTag() == null ? 0 : (Long) v.getTag();
			if (minDate <= 0) {
				Utils.showToast(context, R.string.hint_no_select_start_date);
				return;
			}
		}
		showDateDialog();
	}

	@SuppressLint("NewApi")
	private void showDateDialog() {
		Calendar now = Calendar.getInstance();
		// The dialog opens on today's date, which is read from now before the calendar is moved
		// below.
		DatePickerDialog datePicker = new DatePickerDialog(this.context,
				this.onDateSetListener, now.get(Calendar.YEAR), now.get(Calendar.MONTH),
				now.get(Calendar.DAY_OF_MONTH));
		datePicker.setTitle(this.context.getString(R.string.title_select_date));
		DatePicker tp = datePicker.getDatePicker();
		// 最大可选日期为当前时间之后29天
		if (this.minDate == 0) {
			// This must read now before the helper call below, because that call moves the shared
			// calendar.
			minDate = now.getTimeInMillis();
			maxDate = timeInMillisToTimeSince1970(now, System.currentTimeMillis()
					+ 2505600000L);
		} else {
			minDate = timeInMillisToTimeSince1970(now, minDate);
			maxDate = timeInMillisToTimeSince1970(now, System.currentTimeMillis()
					+ 2505600000L);
		}

		tp.setMinDate(minDate);
		tp.setMaxDate(maxDate);

		datePicker.show();
	}

	/**
	 * 毫秒到毫秒的转化
	 * 
	 * @param calendar
	 * @param timeInMillis
	 * @return
	 */
	private long timeInMillisToTimeSince1970(Calendar calendar, long timeInMillis) {
		// This moves the passed calendar, so a caller that still needs its old time must read it
		// first.
		calendar.setTimeInMillis(timeInMillis);
		return calendar.getTimeInMillis();
	}
}
