/*
 * Screen for setting a plan that keeps the same daily puff count over a chosen range of days. Both
 * date fields open pickers. Picking a start date stores its millisecond time as the end field's
 * tag; the end picker needs that tag before it will open and uses it as its earliest date.
 * Pressing the button validates the input and saves the count and dates to preferences. It then
 * builds one record per day and hands them to a save task, which is given this screen as the
 * callback that closes it.
 */
package com.mibetia.evaptor.activity.plan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.R;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.activity.observer.TimePickerListener;
import com.mibetia.evaptor.activity.widget.TitleView;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.model.task.PlanDataSave;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.Utils;

import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Adjust the plan of finishing by yourself.
 * 
 * 
 */
public class SettingForPlanA extends Activity implements IUpdateViewListener {

	private TitleView titleView;
	private EditText startDate, endDate, keepPuffsNum;
	private Button sure;
	/**
	 * Dates are integers from DateUtil.getDateByYMD and are compared numerically; all three start
	 * at 0, so checkInput fails until both dates are picked.
	 */
	private int iStartDate, iEndDate, keepPuffsNumInEveryday = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_plan_a);
		initialUI();
	}

	private void initialUI() {
		this.titleView = (TitleView) findViewById(R.id.plan_tab_title_a);
		this.titleView.setTitleName(R.string.title_plan_setting);
		this.startDate = (EditText) findViewById(R.id.start_time_plan_a);
		this.endDate = (EditText) findViewById(R.id.end_time_plan_a);
		this.keepPuffsNum = (EditText) findViewById(R.id.keep_puffs_everyday);
		this.sure = (Button) findViewById(R.id.sure_plan_a);
		this.startDate.setOnClickListener(new TimePickerListener(this,
				startDateOnClickListener));
		this.endDate.setOnClickListener(new TimePickerListener(this, endDateOnClickListener,
				true));
		this.sure.setOnClickListener(sureOnClickListener);

		// The field is prefilled with the saved count, so a plan can be edited without retyping
		// it.
		this.keepPuffsNum.setText(String.valueOf(PreferenceHelper.getInt(this,
				PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM)));

	}

	private View.OnClickListener sureOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (checkInput()) {
				PreferenceHelper.setIntParam(SettingForPlanA.this,
						PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM, keepPuffsNumInEveryday);
				PreferenceHelper.setIntParam(SettingForPlanA.this,
						PreferenceHelper.ESMOKING_PLAN_A_START_DATE, iStartDate);
				PreferenceHelper.setIntParam(SettingForPlanA.this,
						PreferenceHelper.ESMOKING_PLAN_A_END_DATE, iEndDate);

				// Preferences are written before the per-day records are handed to the save task.
				savePlaneData();
			}
		}
	};

	private DatePickerDialog.OnDateSetListener startDateOnClickListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			startDate.setCompoundDrawables(null, null, null, null);
			// The picker month is zero-based: the text and DateUtil get month + 1, while
			// GregorianCalendar takes the month as given.
			startDate.setText(new StringBuilder(String.valueOf(year)).append("-")
					.append(month + 1).append("-").append(dayOfMonth).toString());
			GregorianCalendar g = new GregorianCalendar(year, month, dayOfMonth);
			// Midnight of the start day in milliseconds becomes the end picker's lower bound.
			endDate.setTag(g.getTimeInMillis());
			iStartDate = Integer
					.valueOf(DateUtil.getDateByYMD(year, month + 1, dayOfMonth));
		}
	};

	DatePickerDialog.OnDateSetListener endDateOnClickListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
			endDate.setCompoundDrawables(null, null, null, null);
			endDate.setText(new StringBuilder(String.valueOf(year)).append("-")
					.append(month + 1).append("-").append(dayOfMonth).toString());

			iEndDate = Integer
					.valueOf(DateUtil.getDateByYMD(year, month + 1, dayOfMonth));
		}
	};

	private boolean checkInput() {
		if (!TextUtils.isEmpty(this.keepPuffsNum.getText().toString())) {
			// A number outside the int range counts as 0, which is invalid. An empty field keeps
			// the previous value, which starts at 0.
			try {
				keepPuffsNumInEveryday = Integer.valueOf(this.keepPuffsNum.getText()
						.toString());
			} catch (NumberFormatException e) {
				keepPuffsNumInEveryday = 0;
			}
		}
		if (iStartDate > 0 && iEndDate >= iStartDate && keepPuffsNumInEveryday > 0) {
			return true;
		} else {
			Utils.showToast(this, R.string.hint_invalid);
			return false;
		}
	}

	private void savePlaneData() {
		List<DayData> dayDataes = new ArrayList<DayData>();
		int tempDate = iStartDate;
		setTodayData();
		// The do-while always yields at least one record: equal start and end dates give a one-day
		// list, and a three-day range gives three records.
		do {
			DayData dayData = new DayData();
			dayData.setDate(tempDate);
			dayData.setPlanNum(keepPuffsNumInEveryday);
			dayDataes.add(dayData);
			tempDate = DateUtil.getFollowDate(tempDate);
		} while (tempDate <= iEndDate);
		new PlanDataSave(dayDataes, this).execute();
	}

	/**
	 * 对当天计划的数据设置
	 */
	private void setTodayData() {
		// Only a plan that starts today updates the in-memory record for today; a later start
		// leaves that record unchanged.
		if (iStartDate == DateUtil.getTodayDate()) {
			MyApplication.getInstance().dataInToday
					.setPlanNum(keepPuffsNumInEveryday);
		}
	}

	@Override
	public void notifyUpdateView(Object object) {
		// Closing this screen returns to the previous one; the Plan tab re-reads its settings on
		// resume.
		finish();
	}

}
