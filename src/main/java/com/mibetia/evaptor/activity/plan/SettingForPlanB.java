/*
 * Builds a puff plan that drops by a fixed amount each day between two picked dates. The
 * date-picker callbacks set iStartDate and iEndDate, and checkInput later parses the two number
 * fields and checks the dates. Once checkInput passes, the sure button stores the daily decrease
 * and both dates in preferences. It then expands the plan into one DayData per day and passes the
 * list to PlanDataSave together with this activity, whose notifyUpdateView closes the screen.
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

/***
 * plan B: initial Puffs number and decease Puffs number in every day
 * 
 */
public class SettingForPlanB extends Activity implements IUpdateViewListener {

	private TitleView titleView;
	private EditText startDate;
	private EditText endDate;
	private EditText startPuffsNum;
	private EditText deceasePuffsNum;
	private Button sure;

	// puffs number on the start day
	int iStartPuffsNum = 0;

	// puffs number decease in every day
	int deceaseInEveryday = 0;

	// start date
	int iStartDate;
	// end date
	int iEndDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_plan_b);

		initialUI();
	}

	private void initialUI() {
		titleView = (TitleView) findViewById(R.id.plan_tab_title_b);
		titleView.setTitleName(R.string.title_plan_setting);

		startDate = (EditText) findViewById(R.id.start_time_plan_b);
		endDate = (EditText) findViewById(R.id.end_time_plan_b);
		startPuffsNum = (EditText) findViewById(R.id.from_start_day);
		deceasePuffsNum = (EditText) findViewById(R.id.decease_everyday);

		sure = (Button) findViewById(R.id.sure_plan_b);

		// Taps on each date field go to a TimePickerListener that wraps the matching
		// OnDateSetListener below; the end field's listener also gets a true flag.
		startDate.setOnClickListener(new TimePickerListener(this,
				startDateOnClickListener));
		endDate.setOnClickListener(new TimePickerListener(this,
				endDateOnClickListener, true));
		sure.setOnClickListener(sureOnClickListener);

		// Pre-fills the daily decrease with the value saved by the last confirmed plan, so it can
		// be kept as it is.
		deceasePuffsNum.setText(String.valueOf(PreferenceHelper.getInt(this,
				PreferenceHelper.ESMOKING_PLAN_PUFFS_DECEASE)));
	}

	private android.view.View.OnClickListener sureOnClickListener = new android.view.View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Nothing is written unless checkInput succeeds, because the values saved here are the
			// fields that checkInput has just parsed.
			if (checkInput()) {
				// save deceasing puffs goal
				PreferenceHelper.setIntParam(SettingForPlanB.this,
						PreferenceHelper.ESMOKING_PLAN_PUFFS_DECEASE,
						deceaseInEveryday);

				// save target date for B
				PreferenceHelper.setIntParam(SettingForPlanB.this,
						PreferenceHelper.ESMOKING_PLAN_B_START_DATE, iStartDate);
				PreferenceHelper.setIntParam(SettingForPlanB.this,
						PreferenceHelper.ESMOKING_PLAN_B_END_DATE, iEndDate);

				// The daily rows are built and saved only after the preferences have been written.
				savePlaneData();

			}
		}

	};

	private android.app.DatePickerDialog.OnDateSetListener startDateOnClickListener = new android.app.DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int month,
				int dayOfMonth) {
			// Removes the field's icons once it holds a real date.
			startDate.setCompoundDrawables(null, null, null, null);
			// DatePicker months count from zero, so a March pick arrives as 2 and is shown and
			// encoded as 3.
			startDate.setText(new StringBuilder().append(year).append("-")
					.append((month + 1)).append("-").append(dayOfMonth)
					.toString());

			// GregorianCalendar also takes a zero-based month, so month goes in unchanged; the
			// start day's epoch millis are kept as the end field's tag.
			GregorianCalendar cal = new GregorianCalendar(year, month,
					dayOfMonth);
			long millTime = cal.getTimeInMillis();
			endDate.setTag(millTime);
			// Stored as a single int so that checkInput and savePlaneData can compare days and
			// walk through them.
			iStartDate = Integer.valueOf(DateUtil.getDateByYMD(year,
					(month + 1), dayOfMonth));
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
		}
	};

	/**
	 * Requires both numbers to be filled in and within the int range, and both dates picked with
	 * the end not before the start; every failure shows the same hint and returns false.
	 */
	private boolean checkInput() {
		// Each failed branch below leaves this false, so the caller saves nothing.
		boolean isSuccess = false;
		try {
			if (!TextUtils.isEmpty(startPuffsNum.getText().toString())) {
				// A start count is kept in the field even if a later check fails.
				iStartPuffsNum = Integer.valueOf(startPuffsNum.getText().toString());
				if (!TextUtils.isEmpty(deceasePuffsNum.getText().toString())) {

					deceaseInEveryday = Integer.valueOf(deceasePuffsNum.getText()
							.toString());
					// A start of 0 means no start date was picked; an end of 0 also fails, because
					// the start must be positive.
					if (iStartDate > 0 && iEndDate >= iStartDate) {

						isSuccess = true;
					} else {
						Utils.showToast(this, R.string.hint_invalid);
					}
				} else {
					Utils.showToast(this, R.string.hint_invalid);
				}
			} else {
				Utils.showToast(this, R.string.hint_invalid);
			}
		} catch (NumberFormatException e) {
			// Catches text that is not a number or is outside the int range.
			Utils.showToast(this, R.string.hint_invalid);
		}

		return isSuccess;
	}

	private void savePlaneData() {
		List<DayData> dayDataes = new ArrayList<DayData>();
		int tempDate = iStartDate;
		int planNum = iStartPuffsNum;
		// The in-memory record for today gets the start count before the asynchronous save.
		setTodayData();
		// do-while makes at least one row, and the end date itself is included.
		do {
			DayData dayData = new DayData();
			dayData.setDate(tempDate);
			dayData.setPlanNum(planNum);

			dayDataes.add(dayData);
			tempDate = DateUtil.getFollowDate(tempDate);

			// Example: start 10, decrease 3 gives 10, 7, 4, 1, 0, 0…; the clamp below keeps later
			// days at zero, never negative.
			planNum -= deceaseInEveryday;
			planNum = planNum > 0 ? planNum : 0;

		} while (tempDate <= iEndDate);

		new PlanDataSave(dayDataes, this).execute();

	}

	private void setTodayData() {
		// Only a plan that starts today changes today's live record.
		if (iStartDate == DateUtil.getTodayDate()) {
			MyApplication.getInstance().dataInToday.setPlanNum(iStartPuffsNum);
		}
	}

	@Override
	public void notifyUpdateView(Object r) {
		// Closes the screen once the save reports back.
		finish();
	}

}
