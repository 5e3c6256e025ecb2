/*
 * Robolectric tests of the screens a connected user reaches, on the same Host and Vaporizer setup
 * as JobTest. They cover tab switching, leaving with back, the plan tab and its chart, the three
 * plan editors, the monthly history, the user form and the About page. Most tests arrive through
 * connect and next, act with clicks, text and date pickers, then let the Host run so the screens
 * finish their work. Assertions read what the screens store, mainly preferences and the day rows
 * behind MainActivity.dataHelper. Each plan editor is checked by the planned puffs it saved for
 * today and the days after.
 */
package com.mibetia.evaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.entrance.ScanActivity;
import com.mibetia.evaptor.activity.main.History;
import com.mibetia.evaptor.activity.plan.ElectronicMall;
import com.mibetia.evaptor.activity.plan.SettingForPlanA;
import com.mibetia.evaptor.activity.plan.SettingForPlanB;
import com.mibetia.evaptor.activity.plan.SettingForPlanC;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.PreferenceHelper;
import com.mibetia.evaptor.io.db.DataHelper;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.constant.UrlConstants;

import org.achartengine.GraphicalView;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LocalJobsTest extends JobTest {

	@Test
	public void bottomTabsSwitchPagesAndBackTwiceLeaves() {
		MainActivity main = connect();
		TextView home = (TextView) main.findViewById(R.id.tab_homepage_tv);
		TextView plan = (TextView) main.findViewById(R.id.tab_plan_tv);
		main.findViewById(R.id.tab_plan_ly).performClick();
		// The plan tab moves the pager to page 1 and turns line_gray with its pressed icon, while
		// the home tab turns white with its plain one.
		assertEquals(1, ((android.support.v4.view.ViewPager) main.findViewById(R.id.id_viewpager)).getCurrentItem());
		assertEquals(app.getResources().getColor(R.color.line_gray), plan.getCurrentTextColor());
		assertEquals(app.getResources().getColor(R.color.white), home.getCurrentTextColor());
		assertEquals(R.drawable.plan_pressed, shadowOf(plan.getCompoundDrawables()[1]).getCreatedFromResId());
		assertEquals(R.drawable.homepage, shadowOf(home.getCompoundDrawables()[1]).getCreatedFromResId());
		// The first back press only shows a toast and starts nothing; the second starts the home
		// screen, leaving the app.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(app.getString(R.string.exit_press_again), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void planTabShowsThePlansAndTheirChart() {
		returningUser();
		// Plan B's dates are kept as date ints such as 20260101 and shown unchanged in the From
		// ... to ... text, before the decrease.
		PreferenceHelper.setIntParam(app, PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM, 10);
		PreferenceHelper.setIntParam(app, PreferenceHelper.ESMOKING_PLAN_PUFFS_DECEASE, 2);
		PreferenceHelper.setIntParam(app, PreferenceHelper.ESMOKING_PLAN_B_START_DATE, 20260101);
		PreferenceHelper.setIntParam(app, PreferenceHelper.ESMOKING_PLAN_B_END_DATE, 20260105);
		int today = DateUtil.getTodayDate();
		// Rows for today and the day after give the plan chart data to draw.
		planDay(today, 10);
		planDay(DateUtil.getFollowDate(today), 8);
		MainActivity main = connect();
		main.findViewById(R.id.tab_plan_ly).performClick();
		assertEquals(String.format(app.getString(R.string.puffs_times_in_day), 10),
				((TextView) main.findViewById(R.id.puffs_everyday)).getText().toString());
		assertEquals("From 20260101 to 20260105" + String.format(app.getString(R.string.decrease_puffs_times_in_day), 2),
				((TextView) main.findViewById(R.id.puffs_decease)).getText().toString());
		LinearLayout chart = (LinearLayout) main.findViewById(R.id.statistical_achat_view);
		assertEquals(View.VISIBLE, chart.getVisibility());
		assertTrue(chart.getChildAt(0) instanceof GraphicalView);
		main.findViewById(R.id.plan_a).performClick();
		// Each plan row starts its own editor; only the started intent is checked, and nothing is
		// opened.
		assertEquals(SettingForPlanA.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.plan_b).performClick();
		assertEquals(SettingForPlanB.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.plan_c).performClick();
		assertEquals(SettingForPlanC.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		// The screen is closed after the plan days are read and before the chart is drawn.
		List<Runnable> reads = new ArrayList<Runnable>();
		// Robolectric's paused AsyncTask executor is swapped for a list, so the background reads
		// wait until forEach runs them.
		ShadowPausedAsyncTask.overrideExecutor(reads::add);
		MainActivity closed = open(MainActivity.class, null);
		reads.forEach(Runnable::run);
		// No assertion follows: the test passes if the later host.run finishes the work for the
		// destroyed screen without throwing.
		activities.remove(closed).pause().stop().destroy();
		host.run(100);
	}

	private void planDay(int date, int plan) {
		// Saves a row holding only the date and its planned puffs.
		DayData day = new DayData();
		day.setDate(date);
		day.setPlanNum(plan);
		new DataHelper(app).insertOrUpdatePlanValue(day);
	}

	@Test
	public void planASavesOneRowPerDay() {
		SettingForPlanA screen = planScreen(R.id.plan_a, SettingForPlanA.class);
		// An end date chosen before any start date is refused with a toast.
		screen.findViewById(R.id.end_time_plan_a).performClick();
		assertEquals(app.getString(R.string.hint_no_select_start_date), ShadowToast.getTextOfLatestToast());
		pickDate(screen, R.id.start_time_plan_a, 0);
		pickDate(screen, R.id.end_time_plan_a, 2);
		((EditText) screen.findViewById(R.id.keep_puffs_everyday)).setText("");
		screen.findViewById(R.id.sure_plan_a).performClick();
		assertEquals(app.getString(R.string.hint_invalid), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.keep_puffs_everyday)).setText("12");
		screen.findViewById(R.id.sure_plan_a).performClick();
		host.run(300);
		assertTrue(screen.isFinishing());
		assertEquals(12, PreferenceHelper.getInt(app, PreferenceHelper.ESMOKING_PLAN_PUFFS_NUM));
		// The start date is stored as today's date int.
		assertEquals(DateUtil.getTodayDate(), PreferenceHelper.getInt(app, PreferenceHelper.ESMOKING_PLAN_A_START_DATE));
		// Today and the next two days, up to the end date, hold 12; the day after holds 0.
		assertPlans(12, 12, 12, 0);
	}

	@Test
	public void planBDecreasesDayByDayToZero() {
		SettingForPlanB screen = planScreen(R.id.plan_b, SettingForPlanB.class);
		pickDate(screen, R.id.start_time_plan_b, 0);
		pickDate(screen, R.id.end_time_plan_b, 3);
		((EditText) screen.findViewById(R.id.decease_everyday)).setText("2");
		screen.findViewById(R.id.sure_plan_b).performClick();
		assertEquals(app.getString(R.string.hint_invalid), ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.from_start_day)).setText("5");
		screen.findViewById(R.id.sure_plan_b).performClick();
		host.run(300);
		assertTrue(screen.isFinishing());
		assertEquals(2, PreferenceHelper.getInt(app, PreferenceHelper.ESMOKING_PLAN_PUFFS_DECEASE));
		// Starting from 5 and dropping 2 a day gives 5, 3 and 1; the fourth day would be -1 and is
		// stored as 0.
		assertPlans(5, 3, 1, 0);
	}

	@Test
	public void planCSavesTheDaysEnteredByHand() {
		SettingForPlanC screen = planScreen(R.id.plan_c, SettingForPlanC.class);
		// Start and end are both set to tomorrow, then the start is moved back to today, so the
		// list must show two days.
		pickDate(screen, R.id.start_time_plan_c, 1);
		pickDate(screen, R.id.end_time_plan_c, 1);
		pickDate(screen, R.id.start_time_plan_c, 0);
		ListView list = (ListView) screen.findViewById(R.id.manual_listView);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		((EditText) row.findViewById(R.id.plan_value)).setText("9");
		screen.findViewById(R.id.sure_plan_c).performClick();
		// The second day is still blank, so saving is refused.
		assertEquals(app.getString(R.string.hint_invalid), ShadowToast.getTextOfLatestToast());
		// The ListView binds a scrolled-in day to a row view it reuses.
		row = list.getAdapter().getView(1, row, list);
		((EditText) row.findViewById(R.id.plan_value)).setText("4");
		screen.findViewById(R.id.sure_plan_c).performClick();
		host.run(300);
		assertTrue(screen.isFinishing());
		// Today holds 9, tomorrow 4, and the days after the range stay 0.
		assertPlans(9, 4, 0, 0);
	}

	private <T extends Activity> T planScreen(int row, Class<T> type) {
		// Reaches an editor the way a user does: connect, open the plan tab, tap the given row,
		// then open the screen it started.
		MainActivity main = connect();
		main.findViewById(R.id.tab_plan_ly).performClick();
		main.findViewById(row).performClick();
		return next(main, type);
	}

	/** Opens the picker of the field and sets today plus the given days. */
	private void pickDate(Activity screen, int field, int daysFromToday) {
		screen.findViewById(field).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		// Calendar months are zero-based, as updateDate takes them, so the fields pass straight
		// through.
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A short run lets the screen take the chosen date before the next step.
		host.run(20);
	}

	/** The plans stored for today and the days after it. */
	private void assertPlans(int... plans) {
		// plans[0] is checked against today, and each later value against the day after the
		// previous one; the message names the failing date.
		int date = DateUtil.getTodayDate();
		for (int plan : plans) {
			assertEquals("plan of " + date, plan, MainActivity.dataHelper.getDataByOneDate(date).getPlanNum());
			date = DateUtil.getFollowDate(date);
		}
	}

	@Test
	public void historyShowsTheMonthAndADaysDetails() {
		int today = DateUtil.getTodayDate();
		vaporizer.setPuffs(today, 10, 45);
		MainActivity main = connect();
		PreferenceHelper.saveSmokeInfoPrice(app, "7.6");
		main.findViewById(R.id.title_menu).performClick();
		History history = next(main, History.class);
		host.run(300);
		Calendar now = Calendar.getInstance();
		TextView month = (TextView) history.findViewById(R.id.tv_month);
		String thisMonth = (now.get(Calendar.MONTH) + 1) + app.getString(R.string.month);
		assertEquals(thisMonth, month.getText().toString());
		ListView list = (ListView) history.findViewById(R.id.tiem_line);
		// The timeline has one row per day of the current month.
		assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), list.getAdapter().getCount());
		history.findViewById(R.id.btn_next_month).performClick();
		host.run(200);
		// Next month is refused from the current month, so the label must not change.
		assertEquals(thisMonth, month.getText().toString());
		history.findViewById(R.id.btn_prev_month).performClick();
		host.run(200);
		now.add(Calendar.MONTH, -1);
		assertEquals((now.get(Calendar.MONTH) + 1) + app.getString(R.string.month), month.getText().toString());
		history.findViewById(R.id.btn_next_month).performClick();
		host.run(200);
		assertEquals(thisMonth, month.getText().toString());
		// Today's date int mod 100 is the day of the month, and minus one gives its zero-based
		// row, so a date ending in 14 selects row 13.
		int position = today % 100 - 1;
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Clicking the day must draw its line chart and fill the two tags from that day's record
		// and the 7.6 price.
		assertTrue(((LinearLayout) history.findViewById(R.id.line_chart)).getChildAt(0) instanceof GraphicalView);
		assertEquals(app.getString(R.string.add) + " 6 " + app.getString(R.string.lifetime),
				((TextView) history.findViewById(R.id.tv_tag2)).getText().toString());
		assertEquals(app.getString(R.string.save) + " $0.04", ((TextView) history.findViewById(R.id.tv_tag3)).getText().toString());
	}

	@Test
	public void userInfoIsSavedAndShownAgain() {
		MainActivity main = connect();
		main.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		// The first click opens the form for editing and the second saves it.
		main.findViewById(R.id.bt_userinfo).performClick();
		((EditText) main.findViewById(R.id.et_user_name)).setText("Cara");
		((Spinner) main.findViewById(R.id.spinner_user_gender)).setSelection(1);
		host.run(100);
		((EditText) main.findViewById(R.id.et_user_age)).setText("33");
		main.findViewById(R.id.bt_userinfo).performClick();
		// Spinner position 1 is saved as the string 1.
		assertEquals("1", PreferenceHelper.getUserInfoSex(app));
		// A new MainActivity must load the saved name, age and gender back into the form.
		MainActivity again = open(MainActivity.class, null);
		again.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		assertEquals("Cara", ((EditText) again.findViewById(R.id.et_user_name)).getText().toString());
		assertEquals("33", ((EditText) again.findViewById(R.id.et_user_age)).getText().toString());
		assertEquals(1, ((Spinner) again.findViewById(R.id.spinner_user_gender)).getSelectedItemPosition());
		again.findViewById(R.id.bt_userinfo).performClick();
		// Opening and saving again without changes must keep the gender.
		again.findViewById(R.id.bt_userinfo).performClick();
		assertEquals("1", PreferenceHelper.getUserInfoSex(app));
		// A stored value of 7 must show spinner position 0.
		PreferenceHelper.saveUserInfoSex(app, "7");
		MainActivity unknown = open(MainActivity.class, null);
		unknown.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		assertEquals(0, ((Spinner) unknown.findViewById(R.id.spinner_user_gender)).getSelectedItemPosition());
	}

	@Test
	public void aboutDeviceShowsTheDeviceAndLogsOut() {
		MainActivity main = connect();
		main.findViewById(R.id.tab_about_ly).performClick();
		host.run(100);
		// The About tab shows the app's version, the device's firmware version and the device's
		// id.
		assertEquals("Version: 1.0", ((TextView) main.findViewById(R.id.tv_version)).getText().toString());
		assertEquals("Firmware version: 21", ((TextView) main.findViewById(R.id.tv_firmwareversion)).getText().toString());
		assertEquals("Device ID: 1234abcd", ((TextView) main.findViewById(R.id.tv_id)).getText().toString());
		main.findViewById(R.id.plan_net).performClick();
		ElectronicMall shop = next(main, ElectronicMall.class);
		// The shop opens its own screen, whose WebView loads the mall URL; the consultation item
		// passes its URL in the url extra instead.
		assertEquals(UrlConstants.NET_URL_ELECTRONIC_MALL, shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());
		main.findViewById(R.id.plan_consultation).performClick();
		assertEquals(UrlConstants.CONSULTATION_URL_ELECTRONIC_MALL, shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		// A confirmed logout must drop the link, clear the device id on the app's device object,
		// finish MainActivity and start the scan screen.
		main.findViewById(R.id.bt_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.alertdialog_btn_confirm).performClick();
		host.run(200);
		assertFalse(vaporizer.isConnected());
		assertTrue(main.isFinishing());
		assertNull(MyApplication.getInstance().myBleDevice.deviceId);
		next(main, ScanActivity.class);
	}
}
