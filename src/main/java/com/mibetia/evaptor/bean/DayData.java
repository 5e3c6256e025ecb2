/*
 * Holds one day's puff counts in a 24-slot array indexed by hour, together with the plan, the
 * stored actual total, the device id and the half flag. The slots are reached by index through
 * getPuffsNumInHour and setPuffsNumInHour, and also through the 48 named getNum_00..setNum_23
 * accessors, which read and write the same slots. getActualNumByAccount derives a total from the
 * slots and is separate from num_actual, which holds whatever total was set.
 */
package com.mibetia.evaptor.bean;

/**
 * Puffs of one device on one day (yyyyMMdd), hour by hour. A date of -1 means unset. halfdateFlag
 * tells which half a device frame carried: 0 the morning, 1 the afternoon, any other value the
 * whole day.
 */
public class DayData {
	public static final int AM = 0;
	public static final int PM = 1;
	public static final int FULL_DAY = 2;

	private String userid;
	private int date = -1;
	private int planNum;
	private int num_actual;
	/**
	 * Defaults to FULL_DAY, so an object not filled from a half-day frame counts as a whole day.
	 */
	private int halfdateFlag = FULL_DAY;
	/**
	 * One slot per hour, 0 to 23, and every slot starts at 0.
	 */
	private int[] num = new int[24];

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public int getDate() {
		return date;
	}

	public void setDate(int date) {
		this.date = date;
	}

	public int getPlanNum() {
		return planNum;
	}

	public void setPlanNum(int planNum) {
		this.planNum = planNum;
	}

	public int getNum_actual() {
		return num_actual;
	}

	public void setNum_actual(int num_actual) {
		this.num_actual = num_actual;
	}

	public int getHalfdateFlag() {
		return halfdateFlag;
	}

	public void setHalfdateFlag(int halfdateFlag) {
		this.halfdateFlag = halfdateFlag;
	}

	/** Puffs in hour 0..23. */
	public int getPuffsNumInHour(int hour) {
		// An hour outside 0..23 throws ArrayIndexOutOfBoundsException, and the setter does the
		// same.
		return num[hour];
	}

	/**
	 * Overwrites the slot, so a caller adding to a count must read it first.
	 */
	public void setPuffsNumInHour(int hour, int value) {
		num[hour] = value;
	}

	/** The day's total: the sum of the hours above zero. */
	public int getActualNumByAccount() {
		int sum = 0;
		for (int value : num) {
			// Negative slots are skipped rather than subtracted: counts 3, -1 and 5 in three hours
			// give 8, not 7.
			if (value > 0) {
				sum += value;
			}
		}
		// Computed only on request; it does not update num_actual.
		return sum;
	}

	/**
	 * The named accessors map num_00..num_23 to slots 0..23, the same keys DayDataHelper uses for
	 * the service's JSON.
	 */
	public int getNum_00() {
		return num[0];
	}

	public void setNum_00(int value) {
		num[0] = value;
	}

	public int getNum_01() {
		return num[1];
	}

	public void setNum_01(int value) {
		num[1] = value;
	}

	public int getNum_02() {
		return num[2];
	}

	public void setNum_02(int value) {
		num[2] = value;
	}

	public int getNum_03() {
		return num[3];
	}

	public void setNum_03(int value) {
		num[3] = value;
	}

	public int getNum_04() {
		return num[4];
	}

	public void setNum_04(int value) {
		num[4] = value;
	}

	public int getNum_05() {
		return num[5];
	}

	public void setNum_05(int value) {
		num[5] = value;
	}

	public int getNum_06() {
		return num[6];
	}

	public void setNum_06(int value) {
		num[6] = value;
	}

	public int getNum_07() {
		return num[7];
	}

	public void setNum_07(int value) {
		num[7] = value;
	}

	public int getNum_08() {
		return num[8];
	}

	public void setNum_08(int value) {
		num[8] = value;
	}

	public int getNum_09() {
		return num[9];
	}

	public void setNum_09(int value) {
		num[9] = value;
	}

	public int getNum_10() {
		return num[10];
	}

	public void setNum_10(int value) {
		num[10] = value;
	}

	public int getNum_11() {
		return num[11];
	}

	public void setNum_11(int value) {
		num[11] = value;
	}

	public int getNum_12() {
		return num[12];
	}

	public void setNum_12(int value) {
		num[12] = value;
	}

	public int getNum_13() {
		return num[13];
	}

	public void setNum_13(int value) {
		num[13] = value;
	}

	public int getNum_14() {
		return num[14];
	}

	public void setNum_14(int value) {
		num[14] = value;
	}

	public int getNum_15() {
		return num[15];
	}

	public void setNum_15(int value) {
		num[15] = value;
	}

	public int getNum_16() {
		return num[16];
	}

	public void setNum_16(int value) {
		num[16] = value;
	}

	public int getNum_17() {
		return num[17];
	}

	public void setNum_17(int value) {
		num[17] = value;
	}

	public int getNum_18() {
		return num[18];
	}

	public void setNum_18(int value) {
		num[18] = value;
	}

	public int getNum_19() {
		return num[19];
	}

	public void setNum_19(int value) {
		num[19] = value;
	}

	public int getNum_20() {
		return num[20];
	}

	public void setNum_20(int value) {
		num[20] = value;
	}

	public int getNum_21() {
		return num[21];
	}

	public void setNum_21(int value) {
		num[21] = value;
	}

	public int getNum_22() {
		return num[22];
	}

	public void setNum_22(int value) {
		num[22] = value;
	}

	public int getNum_23() {
		return num[23];
	}

	public void setNum_23(int value) {
		num[23] = value;
	}
}
