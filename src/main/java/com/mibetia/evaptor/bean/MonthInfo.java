/*
 * Holds one month's timeline state for HistoryAdapter. daysInMonth supplies the rows, and dayInfos
 * is keyed by day without dashes. maxActualNum caps the progress bars, and a selectedPosition of
 * -1 highlights no row.
 */
package com.mibetia.evaptor.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MonthInfo {
	public String systemYear;
	public String systemMonth;
	public String systemDay;
	public String currentYear;
	public String currentMonth;
	public int maxActualNum; // 历史记录最大数梏，用于显示进度条
	public int selectedPosition = -1;
	public Map<String, DayData> dayInfos = new HashMap<String, DayData>();
	public List<String> daysInMonth = new ArrayList<String>();
}
