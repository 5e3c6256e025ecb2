/*
 * Checks the date and calendar helpers on yyyyMMdd integers and strings, then the day-record path:
 * DayDataHelper parses the frames, DataHelper merges them into one stored day, the hours are
 * summed, the record is turned to JSON and back, and a charge-count frame is read for its reset
 * flag. Only halvesOfADayAddUp writes to the database, through the inherited app.
 */
package com.mibetia.evaptor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.db.DataHelper;
import com.mibetia.evaptor.util.CalendarUtil;
import com.mibetia.evaptor.util.DateUtil;
import com.mibetia.evaptor.util.DayDataHelper;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The rules the jobs rest on: yyyyMMdd dates, month lengths and the half-day sums. */
public class RulesTest extends JobTest {

	@Test
	public void datesCrossMonthAndYearEnds() {
		// Dates are yyyyMMdd integers, so the last day of a year must roll over to 0101 of the
		// next year rather than become 20241232.
		assertEquals(20250101, DateUtil.getFollowDate(20241231));
		// 2024 is a leap year, so its 0228 is followed by 0229; 2023 is not, so its 0228 goes
		// straight to 0301.
		assertEquals(20240229, DateUtil.getFollowDate(20240228));
		assertEquals(20230301, DateUtil.getFollowDate(20230228));
		assertEquals("20240301", DateUtil.getDateByYMD(2024, 3, 1));
		List<String> days = DateUtil.getDateIn30Days();
		assertEquals(30, days.size());
		// The 30-day list ends with today at index 29, and its first two entries are one day apart
		// and in order.
		assertEquals(DateUtil.getToday(), days.get(29));
		assertEquals(DateUtil.getFollowDate(Integer.parseInt(days.get(0))), Integer.parseInt(days.get(1)));
		assertEquals(Collections.singletonList(DateUtil.getToday()), DateUtil.getMaxDateToToday(DateUtil.getToday()));
		assertTrue(DateUtil.getBeforeHalfYear() < DateUtil.getBeforeOneMonth());
	}

	@Test
	public void leapYearsAndMonthLengths() {
		assertTrue(CalendarUtil.isLeapYear(2024));
		// 2000 is divisible by 400 and is a leap year; 1900 is divisible by 100 but not by 400, so
		// it is not.
		assertTrue(CalendarUtil.isLeapYear(2000));
		assertFalse(CalendarUtil.isLeapYear(1900));
		assertEquals(29, CalendarUtil.getDayNumbsOfMonth(true, 2));
		assertEquals(28, CalendarUtil.getDayNumbsOfMonth(false, 2));
		assertEquals(30, CalendarUtil.getDayNumbsOfMonth(false, 11));
		assertEquals(31, CalendarUtil.getDayNumbsOfMonth(false, 12));
	}

	@Test
	public void halvesOfADayAddUp() {
		MyApplication.getInstance().myBleDevice.deviceId = "1234abcd";
		DataHelper data = new DataHelper(app);
		// Bytes 1 to 3 give the date (31, 12 and 25 read as 20251231), byte 4 picks the half (0
		// for hours 00 to 11, 1 for 12 to 23) and bytes 5 to 16 hold that half's twelve hourly
		// counts; (byte) 200 is -56 as a Java byte yet reads back as 200, so the counts are read
		// unsigned.
		byte[] am = { (byte) 0x85, 31, 12, 25, 0, 3, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 2 };
		byte[] pm = { (byte) 0x85, 31, 12, 25, 1, 4, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, (byte) 200 };
		DayData morning = DayDataHelper.byteToObject(am);
		assertEquals(20251231, morning.getDate());
		assertEquals(2, morning.getNum_11());
		data.insertOrUpdateDayData(morning);
		DayData afternoon = DayDataHelper.byteToObject(pm);
		assertEquals(200, afternoon.getNum_23());
		data.insertOrUpdateDayData(afternoon);
		// Inserting the morning frame again must not count it twice: the day still totals 3 + 2 +
		// 4 + 200 = 209.
		data.insertOrUpdateDayData(DayDataHelper.byteToObject(am));
		DayData day = data.getDataByOneDate(20251231);
		assertEquals(3 + 2 + 4 + 200, day.getNum_actual());
		assertEquals(3, day.getNum_00());
		assertEquals(4, day.getNum_12());
	}

	@Test
	public void serviceDaysRoundTripAndNegativeHoursDoNotCount() throws Exception {
		DayData day = new DayData();
		day.setDate(20240229);
		day.setPlanNum(6);
		day.setNum_05(-1);
		day.setNum_20(7);
		// The -1 hour is left out of the sum and the plan of 6 is not part of it, so the result is
		// 7.
		assertEquals(7, day.getActualNumByAccount());
		day.setNum_actual(day.getActualNumByAccount());
		DayData back = DayDataHelper.fomateJsonToObject(
				DayDataHelper.fomateListToJsonArray(Arrays.asList(day)).getJSONObject(0));
		assertEquals(20240229, back.getDate());
		assertEquals(6, back.getPlanNum());
		assertEquals(7, back.getNum_actual());
		// The -1 survives the JSON round trip even though it does not count toward the total.
		assertEquals(-1, back.getNum_05());
	}

	@Test
	public void chargeCountFrameTellsAReset() {
		// The fourth byte decides: 1 marks a reset and 0 does not.
		assertTrue(DayDataHelper.isreSetData(new byte[] { (byte) 0x8C, 0, 12, 1 }));
		assertFalse(DayDataHelper.isreSetData(new byte[] { (byte) 0x8C, 0, 12, 0 }));
	}
}
