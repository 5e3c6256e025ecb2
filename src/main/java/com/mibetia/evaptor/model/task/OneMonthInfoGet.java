/*
 * Builds a MonthInfo on a background thread for the calendar month reached by jumping months and
 * years from a base date. doInBackground takes five integers (jump month, jump year, base year,
 * month, day) and creates a fresh MonthInfo. It stamps today's date into it, normalizes the target
 * year and month, then lists every day of that month. Stored DayData from MainActivity's helper
 * fills the day map, and the largest actual count is recorded. onPostExecute hands the result to
 * the observer. The fields hold per-run state, and an AsyncTask can be executed only once.
 */
package com.mibetia.evaptor.model.task;

import android.os.AsyncTask;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.activity.MainActivity;
import com.mibetia.evaptor.activity.observer.IUpdateViewListener;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.MonthInfo;
import com.mibetia.evaptor.util.CalendarUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class OneMonthInfoGet extends AsyncTask<Integer, Void, MonthInfo>{
	private MonthInfo monthInfo;
	private String selectedYear;
	private String selectedMonth;
	private String sysDate;
	private boolean isLeapyear = false;// 某年是否为闰年
	private int dayNumbsOfMonth;// 某月的天数
	private IUpdateViewListener obeserver;
	
	public OneMonthInfoGet(IUpdateViewListener obeserver) {
		super();
		this.obeserver = obeserver;
	}

	@Override
	protected MonthInfo doInBackground(Integer... params) {
		// Only a null array is guarded; an array shorter than five elements throws on indexing.
		if(params == null){
			return null;
		}
		int jumpMonth = params[0];
		int jumpYear = params[1];
		int year_c = params[2];
		int month_c = params[3];
		int day_c = params[4];
		
		monthInfo = new MonthInfo();
		initial();
		updateMonthInfo( jumpMonth, jumpYear, year_c, month_c, day_c);
		return monthInfo;
	}
	
	@Override
	protected void onPostExecute(MonthInfo result) {
		obeserver.notifyUpdateView(result);
	}


	/**
	 * 初始化
	 */
	private void initial() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
		// "yyyy-M-d" has no zero padding, so systemMonth and systemDay look like "3" or "7". The
		// map keys built later are zero-padded.
		sysDate = sdf.format(date); // 当期日期
		monthInfo.systemYear = sysDate.split("-")[0];
		monthInfo.systemMonth = sysDate.split("-")[1];
		monthInfo.systemDay = sysDate.split("-")[2];
	}
	
	/**
	 * 根据上个月/下个月按钮，更新日历内容
	 */
	public void updateMonthInfo(int jumpMonth, int jumpYear, int year, int month, int day) {
		int stepYear = year + jumpYear; // 滑动x年
		int stepMonth = month + jumpMonth; // 滑动x个月

		// Forward branch when stepMonth > 0, e.g. month 11 with jump 3 gives 14, which becomes
		// year + 1, month 2.
		if (isSlideToNextMonth(stepMonth)) { // 往下一个月滑动
			if (stepMonth % 12 == 0) { // 刚好落在12月
				// Multiples of 12 land on December of the year before the quotient. For example,
				// 12 keeps the same year and 24 gives year + 1, both with month 12.
				stepYear = stepYear + stepMonth / 12 - 1;
				stepMonth = 12;
			} else {
				stepYear = stepYear + stepMonth / 12;
				stepMonth = stepMonth % 12;
			}
		} else { // 往上一个月滑动
			// With Java's truncating division and negative remainder, stepMonth 0 gives year - 1,
			// month 12, and stepMonth -13 gives year - 2, month 11.
			stepYear = stepYear - 1 + stepMonth / 12;
			stepMonth = stepMonth % 12 + 12;
		}
		
		// The normalized values are stored as strings in MonthInfo and parsed back to ints for the
		// day listing.
		selectedYear = String.valueOf(stepYear);
		selectedMonth = String.valueOf(stepMonth);
		
		setCurrentYear(selectedYear);
		setSelectedMonth(selectedMonth);
		
		getCalendarInOneMonth(Integer.parseInt(selectedYear),Integer.parseInt(selectedMonth));
	}
	
	/**
	 * 根据年月获取日历内容、所有日数
	 * @param year
	 * @param month
	 */
	public void getCalendarInOneMonth(int year, int month) {
		// 是否为闰年
		isLeapyear = CalendarUtil.isLeapYear(year);
				
		// 某月的总天数
		dayNumbsOfMonth = CalendarUtil.getDayNumbsOfMonth(isLeapyear, month);
				
		// 获取目标对应当月的每一天日记
		getEveryDayInOneMonth(year, month);
	}
	
	private void getEveryDayInOneMonth(int year, int month) {
		int maxActuralNum = 0;
		String month_s = String.valueOf(month);
		// Pads the month to two digits, e.g. 3 becomes "03", so display strings and map keys have
		// a fixed width.
		if(month_s.length() == 1){
			month_s = "0"+month_s;
		}
		String day_s = null;
		// Each day gets a "year-MM-dd" display entry and a "yearMMdd" map key set to null. Days
		// with no stored record therefore remain in the map with a null value.
		for(int i=1; i<= dayNumbsOfMonth; i++){
			day_s = String.valueOf(i);
			if(day_s.length() == 1){
				day_s = "0" + day_s;
			}
			monthInfo.daysInMonth.add(String.valueOf(year)+"-"+month_s+"-"+day_s);
			monthInfo.dayInfos.put(String.valueOf(year)+month_s+day_s ,null);
		}
		
		//获取本月数据
		int fistDate = Integer.parseInt(String.valueOf(year)+month_s+"01");
		// The day count is appended unpadded. That gives a well-formed yyyyMMdd number for month
		// lengths of 28 to 31, which all have two digits.
		int lastDate = Integer.parseInt(String.valueOf(year)+month_s+dayNumbsOfMonth);

		List<DayData> dayDataes = null;
		// Records are read only while the application holds a mainActivity. Otherwise every day
		// stays null and maxActualNum is 0.
		if(MyApplication.getInstance().mainActivity != null){
			dayDataes = MainActivity.dataHelper.getDataByDateRange(fistDate, lastDate);
		}
		if(dayDataes != null){
			for(DayData dayData : dayDataes){
				// A record replaces the null placeholder whose key equals its date in string form.
				monthInfo.dayInfos.put(String.valueOf(dayData.getDate()), dayData);
				maxActuralNum = getMaxActualNum(maxActuralNum,dayData);
			}
		}

		// Stays 0 when there are no records or no actual count is above zero.
		monthInfo.maxActualNum = maxActuralNum;
	}
	
	/**
	 * 比较最大值
	 * @param maxacturalNum
	 * @param dayData
	 * @return
	 */
	private int getMaxActualNum(int maxacturalNum, DayData dayData) {
		if (maxacturalNum < dayData.getNum_actual()) {
			maxacturalNum = dayData.getNum_actual();
		}
		return maxacturalNum;
	}
	
	private boolean isSlideToNextMonth(int stepMonth) {
		// Zero counts as the backward case, which maps it to December of the previous year.
		if (stepMonth > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 设置滑动的月
	 * @param currentMonth
	 */
	public void setSelectedMonth(String currentMonth) {
		monthInfo.currentMonth = currentMonth;
	}

	/**
	 * @param currentYear
	 *            the year to set
	 */
	public void setCurrentYear(String currentYear) {
		monthInfo.currentYear = currentYear;
	}
	
	
}
