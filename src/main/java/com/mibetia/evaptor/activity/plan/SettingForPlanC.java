/*
 * Builds a puff plan in which the user types a number for each day between two picked dates.
 * Picking the end date, and after that any new start date, rebuilds one empty DayData row per day
 * and shows the rows in a list through PlanCAdapter. On the sure button the adapter's own check
 * and the date order are tested. When they pass, today's live plan is updated from the first row
 * and the rows go to PlanDataSave together with this activity, which finishes in notifyUpdateView.
 */
package com.mibetia.evaptor.activity.plan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.activity.observer.TimePickerListener;
import com.mibetia.evaptor.activity.widget.TitleView;
import com.mibetia.evaptor.adapter.PlanCAdapter;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.model.task.PlanDataSave;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/***
 * plan C: input puffs number by manual every day
 */
public class SettingForPlanC extends Activity implements IUpdateViewListener {

	private TitleView titleView;
	private EditText startDate;
	private EditText endDate;
	private Button sure;
	private TextView inputManualHint;
	private ListView listView;

	/**
	 * Shared with planCAdapter; each rebuild replaces it, and the save reads whatever the adapter
	 * holds.
	 */
	private List<DayData> dayDataes;

	private int iStartDate;
	private int iEndDate;

	/**
	 * Stays null until the first end-date pick, which savePlaneData uses to tell that no list
	 * exists yet.
	 */
	private PlanCAdapter planCAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_plan_c);

		initialUI();
	}

	private void initialUI() {
		titleView = (TitleView) findViewById(R.id.plan_tab_title_c);
		titleView.setTitleName(R.string.title_plan_setting);

		startDate = (EditText) findViewById(R.id.start_time_plan_c);
		endDate = (EditText) findViewById(R.id.end_time_plan_c);
		sure = (Button) findViewById(R.id.sure_plan_c);
		inputManualHint = (TextView) findViewById(R.id.input_manual);

		// Taps on each date field go to a TimePickerListener that wraps the matching
		// OnDateSetListener; the end field's listener also gets a true flag.
		startDate.setOnClickListener(new TimePickerListener(this,
				startDateOnClickListener));
		endDate.setOnClickListener(new TimePickerListener(this,
				endDateOnClickListener, true));
		listView = (ListView) findViewById(R.id.manual_listView);

		sure.setOnClickListener(sureOnClickListener);

	}

	private android.view.View.OnClickListener sureOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// checkInput always returns true, so every real check happens in savePlaneData.
			if (checkInput()) {
				savePlaneData();

			}
		}

	};

	private android.app.DatePickerDialog.OnDateSetListener startDateOnClickListener = new android.app.DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int month,
				int dayOfMonth) {
			// Removes the field's icons once a date is set.
			startDate.setCompoundDrawables(null, null, null, null);
			// DatePicker months count from zero; the text and the encoded date use month + 1,
			// while GregorianCalendar takes the raw month.
			startDate.setText(new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(dayOfMonth)
					.toString());

			GregorianCalendar cal = new GregorianCalendar(year, month,
					dayOfMonth);
			long millTime = cal.getTimeInMillis();
			// The start day's epoch millis are kept as the end field's tag.
			endDate.setTag(millTime);
			iStartDate = Integer.valueOf(DateUtil.getDateByYMD(year,
					(month + 1), dayOfMonth));
			// A list already shown starts again from the new start day.
			if (planCAdapter != null) {
				showListView();
			}
		}
	};

	DatePickerDialog.OnDateSetListener endDateOnClickListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int month,
				int dayOfMonth) {
			endDate.setCompoundDrawables(null, null, null, null);
			endDate.setText(new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(dayOfMonth)
					.toString());
			iEndDate = Integer.valueOf(DateUtil.getDateByYMD(year, (month + 1),
					dayOfMonth));

			// Every end pick rebuilds the rows, even if the list already exists.
			showListView();
		}
	};

	private boolean checkInput() {
		return true;
	}

	private void savePlaneData() {
		// the adapter only exists once an end date has been picked; a start after the end is invalid
		if (planCAdapter == null || !planCAdapter.checkInput() || iStartDate > iEndDate) {

			Utils.showToast(this, R.string.hint_invalid);
		} else {
			// Updates today's record before the asynchronous save starts.
			setTodayData();
			new PlanDataSave(dayDataes, this).execute();
		}
	}

	private void setTodayData() {
		if (iStartDate == DateUtil.getTodayDate()) {
			// Row 0 is the start day because showListView begins at iStartDate.
			MyApplication.getInstance().dataInToday.setPlanNum(dayDataes.get(0)
					.getPlanNum());
		}
	}

	@Override
	public void notifyUpdateView(Object r) {
		finish();
	}

	/**
	 * Runs on every end-date pick, and on a start-date pick once a list is shown, and replaces the
	 * list and adapter, so values typed earlier are lost. At least one row is created even when
	 * the end is before the start.
	 */
	protected void showListView() {
		// Shows the hint for manual entry only once there are rows to fill in.
		inputManualHint.setVisibility(View.VISIBLE);
		dayDataes = new ArrayList<DayData>();
		int tempDate = iStartDate;

		// Adds the start day first and stops after the end day; example: start and end two days
		// apart gives three rows.
		do {
			DayData dayData = new DayData();
			dayData.setDate(tempDate);

			dayDataes.add(dayData);
			tempDate = DateUtil.getFollowDate(tempDate);

		} while (tempDate <= iEndDate);

		// A new adapter is made each time, so savePlaneData checks only the latest rows.
		planCAdapter = new PlanCAdapter(dayDataes, this);
		listView.setAdapter(planCAdapter);
	}

}
