/*
 * Converts between Calendar and yyyyMMdd text in the default time zone. Runs of days up to today
 * are built by stepping a Calendar one day at a time and formatting each step. Each call makes its
 * own SimpleDateFormat, so no formatter is shared between threads.
 */
package com.mibetia.evaptor.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Dates as yyyyMMdd, either as text or as the int of that text.
 */
public class DateUtil {
	private static final String PATTERN = "yyyyMMdd";

	private static String format(Calendar calendar) {
		return new SimpleDateFormat(PATTERN, Locale.US).format(calendar.getTime());
	}

	private static Calendar parse(String date) {
		Calendar calendar = Calendar.getInstance();
		try {
			calendar.setTime(new SimpleDateFormat(PATTERN, Locale.US).parse(date));
		} catch (ParseException e) {
			// Text that does not parse, such as "abc", becomes an unchecked
			// IllegalArgumentException that carries the text.
			throw new IllegalArgumentException(date, e);
		}
		return calendar;
	}

	private static int before(int field, int amount) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(field, -amount);
		// yyyyMMdd text read as an int, so later dates compare greater.
		return Integer.parseInt(format(calendar));
	}

	public static String getToday() {
		return format(Calendar.getInstance());
	}

	public static int getTodayDate() {
		return Integer.parseInt(getToday());
	}

	/** month is 1-based. */
	public static String getDateByYMD(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() drops the current time of day, so only the given date is set.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return format(calendar);
	}

	/** The day after date. */
	public static int getFollowDate(int date) {
		Calendar calendar = parse(String.valueOf(date));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return Integer.parseInt(format(calendar));
	}

	public static int getBeforeHalfYear() {
		return before(Calendar.MONTH, 6);
	}

	public static int getBeforeOneMonth() {
		return before(Calendar.MONTH, 1);
	}

	/** The 30 days that end today, oldest first. */
	public static List<String> getDateIn30Days() {
		Calendar calendar = Calendar.getInstance();
		// Twenty-nine days back plus today makes 30 days.
		calendar.add(Calendar.DAY_OF_MONTH, -29);
		return getDatesUntilToday(calendar);
	}

	/** Every day from date to today, both included, oldest first. */
	public static List<String> getMaxDateToToday(String date) {
		return getDatesUntilToday(parse(date));
	}

	private static List<String> getDatesUntilToday(Calendar from) {
		List<String> dates = new ArrayList<String>();
		int today = getTodayDate();
		// Comparing as ints orders correctly because yyyyMMdd sorts like the date; a start date
		// after today yields an empty list.
		for (String day = format(from); Integer.parseInt(day) <= today; day = format(from)) {
			dates.add(day);
			from.add(Calendar.DAY_OF_MONTH, 1);
		}
		return dates;
	}
}
