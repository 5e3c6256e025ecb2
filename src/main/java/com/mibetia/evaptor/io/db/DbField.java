/*
 * Column-name constants for the two SQLite tables that SqliteHelper builds. One group is for
 * evaptor_data: an id, a user id, an integer date, num_plan, num_actual and twenty-four numbered
 * integer columns. The other group is for vrp_data: voltage, resistance, power and time. Both the
 * CREATE statements and any query code must use these same strings.
 */
package com.mibetia.evaptor.io.db;

import android.provider.BaseColumns;

import java.io.Serializable;

public class DbField implements Serializable{
	private static final long serialVersionUID = 1L;
	
	/**
	 * BaseColumns._ID is "_id", the column name that Android's CursorAdapter requires in a cursor.
	 */
	public static final String COLUMN_ID = BaseColumns._ID;
	public static final String COLUMN_USER_ID = "userid";
	public static final String COLUMN_DATE = "date";
	public static final String COLUMN_NUM_PLAN = "num_plan";
	public static final String COLUMN_NUM_ACTUAL = "num_actual";
	/**
	 * num_00 through num_23 give twenty-four columns. onCreate creates each of them as integer, in
	 * this order, after num_actual.
	 */
	public static final String COLUMN_NUM_00 = "num_00";
	public static final String COLUMN_NUM_01 = "num_01";
	public static final String COLUMN_NUM_02 = "num_02";
	public static final String COLUMN_NUM_03 = "num_03";
	public static final String COLUMN_NUM_04 = "num_04";
	public static final String COLUMN_NUM_05 = "num_05";
	public static final String COLUMN_NUM_06 = "num_06";
	public static final String COLUMN_NUM_07 = "num_07";
	public static final String COLUMN_NUM_08 = "num_08";
	public static final String COLUMN_NUM_09 = "num_09";
	public static final String COLUMN_NUM_10 = "num_10";
	public static final String COLUMN_NUM_11 = "num_11";
	public static final String COLUMN_NUM_12 = "num_12";
	public static final String COLUMN_NUM_13 = "num_13";
	public static final String COLUMN_NUM_14 = "num_14";
	public static final String COLUMN_NUM_15 = "num_15";
	public static final String COLUMN_NUM_16 = "num_16";
	public static final String COLUMN_NUM_17 = "num_17";
	public static final String COLUMN_NUM_18 = "num_18";
	public static final String COLUMN_NUM_19 = "num_19";
	public static final String COLUMN_NUM_20 = "num_20";
	public static final String COLUMN_NUM_21 = "num_21";
	public static final String COLUMN_NUM_22 = "num_22";
	public static final String COLUMN_NUM_23 = "num_23";
	
	//-----------------------------------------VRP表
	public static final String COLUMN_VRP_ID = BaseColumns._ID;
	/**
	 * COLUMN_VRP_ID and COLUMN_VRP_USER_ID hold the same strings as COLUMN_ID and COLUMN_USER_ID.
	 * VRP_TABLE_CREATE is built from the latter, so either name addresses the same vrp_data
	 * column.
	 */
	public static final String COLUMN_VRP_USER_ID = "userid";
	public static final String COLUMN_VRP_VOLTAGE = "voltage";
	public static final String COLUMN_VRP_RESISTANCE = "resistance";
	public static final String COLUMN_VRP_POWER = "power";
	public static final String COLUMN_VRP_TIME = "time";
}
