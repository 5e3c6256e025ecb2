/*
 * Gregorian leap years and month lengths: 2000 is leap and 1900 is not, and any month other than
 * 2, 4, 6, 9 or 11 gets 31 days.
 */
package com.mibetia.evaptor.util;

public class CalendarUtil {

	public static boolean isLeapYear(int year) {
		return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
	}

	/** Days in month 1..12. */
	public static int getDayNumbsOfMonth(boolean isLeapyear, int month) {
		switch (month) {
		case 2:
			return isLeapyear ? 29 : 28;
		case 4:
		case 6:
		case 9:
		case 11:
			return 30;
		default:
			return 31;
		}
	}
}
