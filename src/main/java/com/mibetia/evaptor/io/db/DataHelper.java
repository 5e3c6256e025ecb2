/*
 * Stores and reads per-day count records and voltage, resistance and power readings in two SQLite
 * tables, evaptor_data and vrp_data, through a SqliteHelper-backed connection. Reads are filtered
 * by the current device id taken from MyApplication, and inserts are stamped with it, so switching
 * devices switches the visible rows. Each public data method calls open() itself when no
 * connection exists yet, then runs a raw query or a ContentValues write and closes its cursor
 * before returning. Daily rows hold twenty-four hourly columns plus a plan and an actual total.
 * Several write paths merge incoming hours with the stored row, recompute the total and push it to
 * the application's cached count when the row is today's.
 */
package com.mibetia.evaptor.io.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.bean.VrpInfo;
import com.mibetia.evaptor.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * One instance owns one connection. Many methods also read or write MyApplication state: the
 * device id, today's date, the shared planDates list and the cached actual count.
 */
public class DataHelper {

	/**
	 * Kept so open() can rebuild the helper if it is ever missing.
	 */
	private Context context;
	private SqliteHelper dbHelper;
	/**
	 * Null until open() runs. Every data method checks it and opens the database on demand, so the
	 * first call on a new instance performs the open.
	 */
	private SQLiteDatabase database;

	public DataHelper(Context context) {
		this.context = context;
		dbHelper = new SqliteHelper(context);
	}

	/**
	 * Opens the database for writing, falling back to read-only access.
	 * 
	 * @throws android.database.SQLException
	 *             if the database could be neither opened or created
	 */
	public void open() throws SQLException {
		Log.i("harry", "open database");
		// The constructor always sets dbHelper and nothing in this class clears it, so this branch
		// is only a guard.
		if (dbHelper == null) {
			dbHelper = new SqliteHelper(context);
		}
		// If the writable open throws for any reason, the readable connection is used instead. On
		// that connection the insert, update and delete calls in this class fail, while queries
		// still work.
		try {
			database = dbHelper.getWritableDatabase();
		} catch (Exception ex) {
			database = dbHelper.getReadableDatabase();
		}

	}

	/**
	 * After close the field still refers to the closed database, so the null checks in the other
	 * methods will not reopen it. Call open() again before any further use.
	 */
	public void close() {
		Log.i("harry", "close database");
		// The database handle is closed before its helper, and each step is skipped on its own if
		// that object is null.
		if (database != null) {
			database.close();
		}
		if (dbHelper != null) {
			dbHelper.close();
		}
	}

	/**
	 * Neither delete has a where clause, so both tables are emptied for every device, unlike the
	 * reads, which filter by userid.
	 */
	public void deleteAllMessages() {
		if (database == null) {
			open();
		}
		database.delete("evaptor_data", null, null);
		database.delete("vrp_data", null, null);
	}

	/**
	 * Returns the largest date stored for the current device. An aggregate without GROUP BY yields
	 * one row, so the loop body runs once. lastDate starts at 0 and keeps that value if no row is
	 * read.
	 */
	public int getLastDate() {
		if (database == null) {
			open();
		}

		int lastDate = 0;
		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		String queryStr = "SELECT max(date) AS date FROM evaptor_data WHERE userid = ?";
		Cursor cursor = database.rawQuery(queryStr, new String[] { String.valueOf(userid) });
		if (cursor != null) {
			cursor.moveToFirst();
			// A while with an unconditional break acts as an if: it reads the first row when one
			// exists.
			while (!cursor.isAfterLast()) {
				lastDate = cursor.getInt(cursor.getColumnIndex("date"));
				break;
			}
			cursor.close();
		}

		return lastDate;
	}

	/**
	 * Uses the same single-row pattern as getLastDate, but rows whose num_actual is -1 are
	 * excluded, so a day stored with -1 never becomes the earliest date.
	 */
	public int getMinDate() {
		if (database == null) {
			open();
		}

		int minDate = 0;
		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		String queryStr = "SELECT min(date) AS date FROM evaptor_data WHERE num_actual != -1 and userid = ?";
		Cursor cursor = database.rawQuery(queryStr, new String[] { String.valueOf(userid) });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				minDate = cursor.getInt(cursor.getColumnIndex("date"));
				break;
			}
			cursor.close();
		}

		return minDate;
	}

	/**
	 * Returns the first matching row for the date and device. When none matches, it returns a
	 * newly constructed DayData with default fields, so callers get no null to test for.
	 */
	public DayData getDataByOneDate(int date) {
		if (database == null) {
			open();
		}

		DayData dayData = new DayData();
		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		String queryStr = "SELECT * FROM evaptor_data WHERE date = ? and userid = ?";
		Cursor cursor = database.rawQuery(queryStr, new String[] { String.valueOf(date), String.valueOf(userid) });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				dayData = cursorToDayData(cursor);
				// The break ends the loop after one row, so at most one row is mapped even if
				// duplicates exist.
				cursor.moveToNext();
				break;
			}
			cursor.close();
		}

		return dayData;
	}

	/**
	 * Returns rows dated from DateUtil.getBeforeHalfYear() onward whose num_actual is positive,
	 * oldest first. Days with a count of 0 or -1 are left out.
	 */
	public List<DayData> getDataInHalfYear() {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		List<DayData> dayDatas = new ArrayList<DayData>();
		String queryStr = "SELECT * FROM evaptor_data WHERE userid = ? and num_actual >0" + " and date >= ? order by date ASC";
		Cursor cursor = database.rawQuery(queryStr, new String[] { userid, String.valueOf(DateUtil.getBeforeHalfYear()) });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DayData dayData = cursorToDayData(cursor);
				dayDatas.add(dayData);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return dayDatas;
	}
	
	/**
	 * Both bounds are inclusive and are bound as given, so their format must match how date is
	 * stored. Only days with num_actual above zero are returned, in ascending date order.
	 */
	public List<DayData> getDataByDateRangeWithActualValue(String fromDate, String toDate) {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		List<DayData> dayDatas = new ArrayList<DayData>();
		String queryStr = "SELECT * FROM evaptor_data WHERE userid = ? and date >= ? and date <= ? and num_actual >0 order by date ASC";
		Cursor cursor = database.rawQuery(queryStr, new String[] { userid, fromDate, toDate});
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DayData dayData = cursorToDayData(cursor);
				dayDatas.add(dayData);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return dayDatas;
	}

	/**
	 * Works like the method above but takes int bounds and has no num_actual filter, so days with
	 * 0 or -1 counts are included. Passing the same value for fromDate and toDate returns just
	 * that day's rows.
	 */
	public List<DayData> getDataByDateRange(int fromDate, int toDate) {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		List<DayData> dayDatas = new ArrayList<DayData>();
		String queryStr = "SELECT * FROM evaptor_data WHERE userid = ? and date >= ? and date <= ? order by date ASC";
		Cursor cursor = database.rawQuery(queryStr, new String[] { userid, String.valueOf(fromDate), String.valueOf(toDate)});
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DayData dayData = cursorToDayData(cursor);
				dayDatas.add(dayData);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return dayDatas;
	}

	/**
	 * Looks up the stored row for the DayData's date and the current device. If a row exists,
	 * makeContentValues merges the incoming hours with it and the row is updated. Otherwise a new
	 * row is inserted with a total summed from the incoming hours. The method returns true in
	 * every case, including when the cursor is null and nothing is written.
	 */
	public boolean insertOrUpdateDayData(DayData dayData) {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		int date = dayData.getDate();
		String queryStr = "SELECT * FROM evaptor_data WHERE date = ? and userid = ?";
		Cursor cursor = database.rawQuery(queryStr, new String[] { String.valueOf(date), String.valueOf(userid) });
		if (cursor != null) {
			cursor.moveToFirst();
			// When a row exists there is no moveToNext after the update, so the cursor stays on
			// that row. isAfterLast() therefore remains false and the insert loop below is
			// skipped.
			while (!cursor.isAfterLast()) {
				ContentValues contentValues = makeContentValues(cursor, dayData);
				// date is an int and is appended straight into the where clause, while userid goes
				// through a bind argument.
				database.update("evaptor_data", contentValues, "userid = ?" +
								" and date = " + date , new String[] { String.valueOf(userid) });
				break;
			}
			
			// isAfterLast() is true here only when moveToFirst found no row, meaning the day is
			// new for this device. For example, an empty cursor skips the update loop, and this
			// loop inserts exactly once.
			while (cursor.isAfterLast()) {
				database.insert("evaptor_data", null, makeContentValuesOfInsert(dayData));
				Log.i("lee", "20140303------0------:"+dayData.getDate());
				break;
			}
			
			cursor.close();
		}

		return true;
	}

	/**
	 * Inserts the DayData only when no row for its date and device exists; an existing row is left
	 * unchanged. The inserted num_actual is the DayData's own value, not a sum of its hours, and
	 * the application's cached count is not touched.
	 */
	public boolean insertOneDaydata(DayData dayData) {
		if (database == null) {
			open();
		}
		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		int date = dayData.getDate();
		String queryStr = "SELECT * FROM evaptor_data WHERE date = ? and userid = ?";
		Cursor cursor = database.rawQuery(queryStr, new String[] { String.valueOf(date), String.valueOf(userid) });
		if (cursor != null) {
			cursor.moveToFirst();
			// On an empty cursor, moveToFirst leaves it after the last row, which is the only case
			// that enters this loop.
			while (cursor.isAfterLast()) {
				database.insert("evaptor_data", null, makeContentValuesOfInsertPlanValue(dayData));
				Log.i("lee", "20140303------1------:"+dayData.getDate());
				break;
			}
			cursor.close();
		}

		return true;
	}

	/**
	 * Follows the same lookup and update-or-insert flow as insertOrUpdateDayData, but the update
	 * values come from makeContentValuesOfUpdatePlanValue, which takes num_plan from the DayData.
	 * A new row is written from the DayData as it is, with no recomputed total.
	 */
	public boolean insertOrUpdatePlanValue(DayData dayData) {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		int date = dayData.getDate();
		String queryStr = "SELECT * FROM evaptor_data WHERE date = ? and userid = ?";
		Cursor cursor = database.rawQuery(queryStr, new String[] { String.valueOf(date), String.valueOf(userid) });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				ContentValues contentValues = makeContentValuesOfUpdatePlanValue(cursor, dayData);
				database.update("evaptor_data", contentValues, "userid = ?" +
						" and date = " + date , new String[] { String.valueOf(userid) });
				break;
			}
			
			while (cursor.isAfterLast()) {
				database.insert("evaptor_data", null, makeContentValuesOfInsertPlanValue(dayData));
				break;
			}
			
			cursor.close();
		}

		return true;
	}

	/**
	 * Refills the application-wide planDates list in place and returns that same list object, so
	 * anyone holding the list sees it emptied and refilled on each call. It selects rows from
	 * today onward with num_plan of 0 or more, in ascending date order.
	 */
	public List<DayData> getPlanData() {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		String todayStr = String.valueOf(MyApplication.getInstance().getToday());
		List<DayData> dayDatas = MyApplication.getInstance().planDates;
		// The list is cleared before the query runs, so a null cursor leaves it empty rather than
		// holding stale entries.
		dayDatas.clear();
		String queryStr = "SELECT * FROM evaptor_data WHERE userid = ? and date >= ? "
				+ "and num_plan >= 0 " + " order by date ASC";
		Cursor cursor = database.rawQuery(queryStr, new String[] { userid, todayStr });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				DayData dayData = cursorToDayData(cursor);
				dayDatas.add(dayData);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return dayDatas;
	}

	/**
	 * Builds a complete row from the DayData under the current device id. num_actual is copied
	 * from the DayData and is not recalculated from the hours.
	 */
	public ContentValues dayDataToContentValues(DayData dayData) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("userid", MyApplication.getInstance().myBleDevice.deviceId);
		initialValues.put("date", dayData.getDate());
		initialValues.put("num_plan", dayData.getPlanNum());
		initialValues.put("num_actual", dayData.getNum_actual());
		initialValues.put("num_00", dayData.getNum_00());
		initialValues.put("num_01", dayData.getNum_01());
		initialValues.put("num_02", dayData.getNum_02());
		initialValues.put("num_03", dayData.getNum_03());
		initialValues.put("num_04", dayData.getNum_04());
		initialValues.put("num_05", dayData.getNum_05());
		initialValues.put("num_06", dayData.getNum_06());
		initialValues.put("num_07", dayData.getNum_07());
		initialValues.put("num_08", dayData.getNum_08());
		initialValues.put("num_09", dayData.getNum_09());
		initialValues.put("num_10", dayData.getNum_10());
		initialValues.put("num_11", dayData.getNum_11());
		initialValues.put("num_12", dayData.getNum_12());
		initialValues.put("num_13", dayData.getNum_13());
		initialValues.put("num_14", dayData.getNum_14());
		initialValues.put("num_15", dayData.getNum_15());
		initialValues.put("num_16", dayData.getNum_16());
		initialValues.put("num_17", dayData.getNum_17());
		initialValues.put("num_18", dayData.getNum_18());
		initialValues.put("num_19", dayData.getNum_19());
		initialValues.put("num_20", dayData.getNum_20());
		initialValues.put("num_21", dayData.getNum_21());
		initialValues.put("num_22", dayData.getNum_22());
		initialValues.put("num_23", dayData.getNum_23());

		return initialValues;
	}

	/**
	 * Copies every column of the cursor's current row, reading each one as a string, so numeric
	 * columns go into the values as text. The cursor must already be on a row.
	 */
	public ContentValues cursorToContentValues(Cursor cursor) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("userid",
				cursor.getString(cursor.getColumnIndex("userid")));
		initialValues.put("date",
				cursor.getString(cursor.getColumnIndex("date")));
		initialValues.put("num_plan",
				cursor.getString(cursor.getColumnIndex("num_plan")));
		initialValues.put("num_actual",
				cursor.getString(cursor.getColumnIndex("num_actual")));
		initialValues.put("num_00",
				cursor.getString(cursor.getColumnIndex("num_00")));
		initialValues.put("num_01",
				cursor.getString(cursor.getColumnIndex("num_01")));
		initialValues.put("num_02",
				cursor.getString(cursor.getColumnIndex("num_02")));
		initialValues.put("num_03",
				cursor.getString(cursor.getColumnIndex("num_03")));
		initialValues.put("num_04",
				cursor.getString(cursor.getColumnIndex("num_04")));
		initialValues.put("num_05",
				cursor.getString(cursor.getColumnIndex("num_05")));
		initialValues.put("num_06",
				cursor.getString(cursor.getColumnIndex("num_06")));
		initialValues.put("num_07",
				cursor.getString(cursor.getColumnIndex("num_07")));
		initialValues.put("num_08",
				cursor.getString(cursor.getColumnIndex("num_08")));
		initialValues.put("num_09",
				cursor.getString(cursor.getColumnIndex("num_09")));
		initialValues.put("num_10",
				cursor.getString(cursor.getColumnIndex("num_10")));
		initialValues.put("num_11",
				cursor.getString(cursor.getColumnIndex("num_11")));
		initialValues.put("num_12",
				cursor.getString(cursor.getColumnIndex("num_12")));
		initialValues.put("num_13",
				cursor.getString(cursor.getColumnIndex("num_13")));
		initialValues.put("num_14",
				cursor.getString(cursor.getColumnIndex("num_14")));
		initialValues.put("num_15",
				cursor.getString(cursor.getColumnIndex("num_15")));
		initialValues.put("num_16",
				cursor.getString(cursor.getColumnIndex("num_16")));
		initialValues.put("num_17",
				cursor.getString(cursor.getColumnIndex("num_17")));
		initialValues.put("num_18",
				cursor.getString(cursor.getColumnIndex("num_18")));
		initialValues.put("num_19",
				cursor.getString(cursor.getColumnIndex("num_19")));
		initialValues.put("num_20",
				cursor.getString(cursor.getColumnIndex("num_20")));
		initialValues.put("num_21",
				cursor.getString(cursor.getColumnIndex("num_21")));
		initialValues.put("num_22",
				cursor.getString(cursor.getColumnIndex("num_22")));
		initialValues.put("num_23",
				cursor.getString(cursor.getColumnIndex("num_23")));

		return initialValues;
	}

	/**
	 * Maps the cursor's current row to a DayData. It neither moves the cursor nor checks its
	 * position, so callers position it first and advance it themselves. The cursor must contain
	 * every column read here, which the SELECT * queries in this class supply.
	 */
	public DayData cursorToDayData(Cursor cursor) {
		DayData dayData = new DayData();
		dayData.setUserid(cursor.getString(cursor.getColumnIndex("userid")));
		dayData.setDate(cursor.getInt(cursor.getColumnIndex("date")));
		dayData.setPlanNum(cursor.getInt(cursor.getColumnIndex("num_plan")));
		dayData.setNum_actual(cursor.getInt(cursor.getColumnIndex("num_actual")));
		dayData.setNum_00(cursor.getInt(cursor.getColumnIndex("num_00")));
		dayData.setNum_01(cursor.getInt(cursor.getColumnIndex("num_01")));
		dayData.setNum_02(cursor.getInt(cursor.getColumnIndex("num_02")));
		dayData.setNum_03(cursor.getInt(cursor.getColumnIndex("num_03")));
		dayData.setNum_04(cursor.getInt(cursor.getColumnIndex("num_04")));
		dayData.setNum_05(cursor.getInt(cursor.getColumnIndex("num_05")));
		dayData.setNum_06(cursor.getInt(cursor.getColumnIndex("num_06")));
		dayData.setNum_07(cursor.getInt(cursor.getColumnIndex("num_07")));
		dayData.setNum_08(cursor.getInt(cursor.getColumnIndex("num_08")));
		dayData.setNum_09(cursor.getInt(cursor.getColumnIndex("num_09")));
		dayData.setNum_10(cursor.getInt(cursor.getColumnIndex("num_10")));
		dayData.setNum_11(cursor.getInt(cursor.getColumnIndex("num_11")));
		dayData.setNum_12(cursor.getInt(cursor.getColumnIndex("num_12")));
		dayData.setNum_13(cursor.getInt(cursor.getColumnIndex("num_13")));
		dayData.setNum_14(cursor.getInt(cursor.getColumnIndex("num_14")));
		dayData.setNum_15(cursor.getInt(cursor.getColumnIndex("num_15")));
		dayData.setNum_16(cursor.getInt(cursor.getColumnIndex("num_16")));
		dayData.setNum_17(cursor.getInt(cursor.getColumnIndex("num_17")));
		dayData.setNum_18(cursor.getInt(cursor.getColumnIndex("num_18")));
		dayData.setNum_19(cursor.getInt(cursor.getColumnIndex("num_19")));
		dayData.setNum_20(cursor.getInt(cursor.getColumnIndex("num_20")));
		dayData.setNum_21(cursor.getInt(cursor.getColumnIndex("num_21")));
		dayData.setNum_22(cursor.getInt(cursor.getColumnIndex("num_22")));
		dayData.setNum_23(cursor.getInt(cursor.getColumnIndex("num_23")));

		return dayData;
	}

	/**
	 * Returns values holding userid and date from the stored row, num_plan from the DayData, and
	 * num_12 to num_23 from the stored row. An SQLite update changes only the columns present, so
	 * the stored num_actual and num_00 to num_11 keep their values.
	 */
	private ContentValues makeContentValuesOfUpdatePlanValue(Cursor cursor, DayData dayData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
		contentValues.put("date", cursor.getInt(cursor.getColumnIndex("date")));
		contentValues.put("num_plan", dayData.getPlanNum());
		// These setters overwrite the caller's DayData with the stored num_actual and morning
		// hours; they add nothing to the returned values.
		dayData.setNum_actual(cursor.getInt(cursor.getColumnIndex("num_actual")));
		dayData.setNum_00(cursor.getInt(cursor.getColumnIndex("num_00")));
		dayData.setNum_01(cursor.getInt(cursor.getColumnIndex("num_01")));
		dayData.setNum_02(cursor.getInt(cursor.getColumnIndex("num_02")));
		dayData.setNum_03(cursor.getInt(cursor.getColumnIndex("num_03")));
		dayData.setNum_04(cursor.getInt(cursor.getColumnIndex("num_04")));
		dayData.setNum_05(cursor.getInt(cursor.getColumnIndex("num_05")));
		dayData.setNum_06(cursor.getInt(cursor.getColumnIndex("num_06")));
		dayData.setNum_07(cursor.getInt(cursor.getColumnIndex("num_07")));
		dayData.setNum_08(cursor.getInt(cursor.getColumnIndex("num_08")));
		dayData.setNum_09(cursor.getInt(cursor.getColumnIndex("num_09")));
		dayData.setNum_10(cursor.getInt(cursor.getColumnIndex("num_10")));
		dayData.setNum_11(cursor.getInt(cursor.getColumnIndex("num_11")));
		contentValues.put("num_12", cursor.getInt(cursor.getColumnIndex("num_12")));
		contentValues.put("num_13", cursor.getInt(cursor.getColumnIndex("num_13")));
		contentValues.put("num_14", cursor.getInt(cursor.getColumnIndex("num_14")));
		contentValues.put("num_15", cursor.getInt(cursor.getColumnIndex("num_15")));
		contentValues.put("num_16", cursor.getInt(cursor.getColumnIndex("num_16")));
		contentValues.put("num_17", cursor.getInt(cursor.getColumnIndex("num_17")));
		contentValues.put("num_18", cursor.getInt(cursor.getColumnIndex("num_18")));
		contentValues.put("num_19", cursor.getInt(cursor.getColumnIndex("num_19")));
		contentValues.put("num_20", cursor.getInt(cursor.getColumnIndex("num_20")));
		contentValues.put("num_21", cursor.getInt(cursor.getColumnIndex("num_21")));
		contentValues.put("num_22", cursor.getInt(cursor.getColumnIndex("num_22")));
		contentValues.put("num_23", cursor.getInt(cursor.getColumnIndex("num_23")));

		return contentValues;
	}
	
	/**
	 * Copies every field of the DayData, num_actual included, into a new row under the current
	 * device id. It leaves the cached today count unchanged.
	 */
	private ContentValues makeContentValuesOfInsertPlanValue(DayData dayData) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", MyApplication.getInstance().myBleDevice.deviceId);
		contentValues.put("date", dayData.getDate());
		contentValues.put("num_plan", dayData.getPlanNum());
		contentValues.put("num_actual", dayData.getNum_actual());
		contentValues.put("num_00", dayData.getNum_00());
		contentValues.put("num_01", dayData.getNum_01());
		contentValues.put("num_02", dayData.getNum_02());
		contentValues.put("num_03", dayData.getNum_03());
		contentValues.put("num_04", dayData.getNum_04());
		contentValues.put("num_05", dayData.getNum_05());
		contentValues.put("num_06", dayData.getNum_06());
		contentValues.put("num_07", dayData.getNum_07());
		contentValues.put("num_08", dayData.getNum_08());
		contentValues.put("num_09", dayData.getNum_09());
		contentValues.put("num_10", dayData.getNum_10());
		contentValues.put("num_11", dayData.getNum_11());
		contentValues.put("num_12", dayData.getNum_12());
		contentValues.put("num_13", dayData.getNum_13());
		contentValues.put("num_14", dayData.getNum_14());
		contentValues.put("num_15", dayData.getNum_15());
		contentValues.put("num_16", dayData.getNum_16());
		contentValues.put("num_17", dayData.getNum_17());
		contentValues.put("num_18", dayData.getNum_18());
		contentValues.put("num_19", dayData.getNum_19());
		contentValues.put("num_20", dayData.getNum_20());
		contentValues.put("num_21", dayData.getNum_21());
		contentValues.put("num_22", dayData.getNum_22());
		contentValues.put("num_23", dayData.getNum_23());
		
		return contentValues;
	}

	/**
	 * A halfdateFlag of AM replaces num_00 to num_11, and PM replaces num_12 to num_23. The other
	 * half keeps its stored values. Any other flag replaces all 24 hours. In every case num_plan,
	 * userid and date keep the stored row's values.
	 */
	public ContentValues makeContentValues(Cursor cursor, DayData dayData) {
		ContentValues contentValues = new ContentValues();
		if (dayData.getHalfdateFlag() == DayData.AM) {
			updateAMDataes(cursor, dayData, contentValues);
		} else if (dayData.getHalfdateFlag() == DayData.PM) {
			updatePMDataes(cursor, dayData, contentValues);
		} else {
			// Only the AM and PM helpers update the cached today count. This all-day path writes
			// num_actual from the DayData itself and leaves the cache alone.
			updateAllDayDataes(cursor, dayData, contentValues);
		}

		return contentValues;
	}

	/**
	 * Fills contentValues in place. userid, date and num_plan come from the stored row, hours 0 to
	 * 11 from the DayData and hours 12 to 23 from the stored row. num_actual is then recomputed
	 * over that merged day.
	 */
	private void updateAMDataes(Cursor cursor, DayData dayData, ContentValues contentValues) {
		int num_actual = 0;
		contentValues.put("userid",
				cursor.getString(cursor.getColumnIndex("userid")));
		contentValues.put("date",
				cursor.getInt(cursor.getColumnIndex("date")));
		contentValues.put("num_plan",
				cursor.getInt(cursor.getColumnIndex("num_plan")));
		contentValues.put("num_00", dayData.getNum_00());
		contentValues.put("num_01", dayData.getNum_01());
		contentValues.put("num_02", dayData.getNum_02());
		contentValues.put("num_03", dayData.getNum_03());
		contentValues.put("num_04", dayData.getNum_04());
		contentValues.put("num_05", dayData.getNum_05());
		contentValues.put("num_06", dayData.getNum_06());
		contentValues.put("num_07", dayData.getNum_07());
		contentValues.put("num_08", dayData.getNum_08());
		contentValues.put("num_09", dayData.getNum_09());
		contentValues.put("num_10", dayData.getNum_10());
		contentValues.put("num_11", dayData.getNum_11());
		contentValues.put("num_12",
				cursor.getInt(cursor.getColumnIndex("num_12")));
		contentValues.put("num_13",
				cursor.getInt(cursor.getColumnIndex("num_13")));
		contentValues.put("num_14",
				cursor.getInt(cursor.getColumnIndex("num_14")));
		contentValues.put("num_15",
				cursor.getInt(cursor.getColumnIndex("num_15")));
		contentValues.put("num_16",
				cursor.getInt(cursor.getColumnIndex("num_16")));
		contentValues.put("num_17",
				cursor.getInt(cursor.getColumnIndex("num_17")));
		contentValues.put("num_18",
				cursor.getInt(cursor.getColumnIndex("num_18")));
		contentValues.put("num_19",
				cursor.getInt(cursor.getColumnIndex("num_19")));
		contentValues.put("num_20",
				cursor.getInt(cursor.getColumnIndex("num_20")));
		contentValues.put("num_21",
				cursor.getInt(cursor.getColumnIndex("num_21")));
		contentValues.put("num_22",
				cursor.getInt(cursor.getColumnIndex("num_22")));
		contentValues.put("num_23",
				cursor.getInt(cursor.getColumnIndex("num_23")));

		// Only positive hours count toward the total, so 0 or -1 entries add nothing. For example,
		// incoming num_00 = 3 and num_01 = -1, with stored num_12 = 2 and every other hour 0, give
		// num_actual = 5.
		if (dayData.getNum_00() > 0) {
			num_actual += dayData.getNum_00();
		}
		if (dayData.getNum_01() > 0) {
			num_actual += dayData.getNum_01();
		}
		if (dayData.getNum_02() > 0) {
			num_actual += dayData.getNum_02();
		}
		if (dayData.getNum_03() > 0) {
			num_actual += dayData.getNum_03();
		}
		if (dayData.getNum_04() > 0) {
			num_actual += dayData.getNum_04();
		}
		if (dayData.getNum_05() > 0) {
			num_actual += dayData.getNum_05();
		}
		if (dayData.getNum_06() > 0) {
			num_actual += dayData.getNum_06();
		}
		if (dayData.getNum_07() > 0) {
			num_actual += dayData.getNum_07();
		}
		if (dayData.getNum_08() > 0) {
			num_actual += dayData.getNum_08();
		}
		if (dayData.getNum_09() > 0) {
			num_actual += dayData.getNum_09();
		}
		if (dayData.getNum_10() > 0) {
			num_actual += dayData.getNum_10();
		}
		if (dayData.getNum_11() > 0) {
			num_actual += dayData.getNum_11();
		}
		// The afternoon half is summed from the stored row because those are the values being
		// kept.
		if (cursor.getInt(cursor.getColumnIndex("num_12")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_12"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_13")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_13"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_14")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_14"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_15")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_15"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_16")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_16"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_17")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_17"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_18")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_18"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_19")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_19"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_20")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_20"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_21")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_21"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_22")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_22"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_23")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_23"));
		}
		contentValues.put("num_actual", num_actual);
		
		// This runs while the values are being built, before the caller issues the update, so the
		// cache holds the new total even if the update then fails.
		saveSmokToCache(dayData, num_actual);
	}

	/**
	 * Mirrors the AM helper. Hours 0 to 11 and userid, date and num_plan come from the stored row,
	 * and hours 12 to 23 from the DayData. num_actual is recomputed over the merged day.
	 */
	private void updatePMDataes(Cursor cursor, DayData dayData, ContentValues contentValues) {
		int num_actual = 0;
		contentValues.put("userid",
				cursor.getString(cursor.getColumnIndex("userid")));
		contentValues.put("date",
				cursor.getInt(cursor.getColumnIndex("date")));
		contentValues.put("num_plan",
				cursor.getInt(cursor.getColumnIndex("num_plan")));
		contentValues.put("num_00",
				cursor.getInt(cursor.getColumnIndex("num_00")));
		contentValues.put("num_01",
				cursor.getInt(cursor.getColumnIndex("num_01")));
		contentValues.put("num_02",
				cursor.getInt(cursor.getColumnIndex("num_02")));
		contentValues.put("num_03",
				cursor.getInt(cursor.getColumnIndex("num_03")));
		contentValues.put("num_04",
				cursor.getInt(cursor.getColumnIndex("num_04")));
		contentValues.put("num_05",
				cursor.getInt(cursor.getColumnIndex("num_05")));
		contentValues.put("num_06",
				cursor.getInt(cursor.getColumnIndex("num_06")));
		contentValues.put("num_07",
				cursor.getInt(cursor.getColumnIndex("num_07")));
		contentValues.put("num_08",
				cursor.getInt(cursor.getColumnIndex("num_08")));
		contentValues.put("num_09",
				cursor.getInt(cursor.getColumnIndex("num_09")));
		contentValues.put("num_10",
				cursor.getInt(cursor.getColumnIndex("num_10")));
		contentValues.put("num_11",
				cursor.getInt(cursor.getColumnIndex("num_11")));
		contentValues.put("num_12", dayData.getNum_12());
		contentValues.put("num_13", dayData.getNum_13());
		contentValues.put("num_14", dayData.getNum_14());
		contentValues.put("num_15", dayData.getNum_15());
		contentValues.put("num_16", dayData.getNum_16());
		contentValues.put("num_17", dayData.getNum_17());
		contentValues.put("num_18", dayData.getNum_18());
		contentValues.put("num_19", dayData.getNum_19());
		contentValues.put("num_20", dayData.getNum_20());
		contentValues.put("num_21", dayData.getNum_21());
		contentValues.put("num_22", dayData.getNum_22());
		contentValues.put("num_23", dayData.getNum_23());

		// The same positive-only rule applies with the halves swapped. For example, stored num_09
		// = 4 and incoming num_15 = 1 and num_16 = 0, with no other positive hour, give num_actual
		// = 5.
		if (cursor.getInt(cursor.getColumnIndex("num_00")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_00"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_01")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_01"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_02")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_02"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_03")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_03"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_04")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_04"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_05")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_05"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_06")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_06"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_07")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_07"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_08")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_08"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_09")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_09"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_10")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_10"));
		}
		if (cursor.getInt(cursor.getColumnIndex("num_11")) > 0) {
			num_actual += cursor.getInt(cursor.getColumnIndex("num_11"));
		}
		if (dayData.getNum_12() > 0) {
			num_actual += dayData.getNum_12();
		}
		if (dayData.getNum_13() > 0) {
			num_actual += dayData.getNum_13();
		}
		if (dayData.getNum_14() > 0) {
			num_actual += dayData.getNum_14();
		}
		if (dayData.getNum_15() > 0) {
			num_actual += dayData.getNum_15();
		}
		if (dayData.getNum_16() > 0) {
			num_actual += dayData.getNum_16();
		}
		if (dayData.getNum_17() > 0) {
			num_actual += dayData.getNum_17();
		}
		if (dayData.getNum_18() > 0) {
			num_actual += dayData.getNum_18();
		}
		if (dayData.getNum_19() > 0) {
			num_actual += dayData.getNum_19();
		}
		if (dayData.getNum_20() > 0) {
			num_actual += dayData.getNum_20();
		}
		if (dayData.getNum_21() > 0) {
			num_actual += dayData.getNum_21();
		}
		if (dayData.getNum_22() > 0) {
			num_actual += dayData.getNum_22();
		}
		if (dayData.getNum_23() > 0) {
			num_actual += dayData.getNum_23();
		}
		contentValues.put("num_actual", num_actual);
		
		saveSmokToCache(dayData, num_actual);
	}

	/**
	 * Takes all 24 hours from the DayData and keeps userid, date and num_plan from the stored row.
	 * num_actual is whatever getActualNumByAccount() returns, not the positive-hour sum used by
	 * the other helpers.
	 */
	private void updateAllDayDataes(Cursor cursor, DayData dayData, ContentValues contentValues) {
		contentValues.put("userid",
				cursor.getString(cursor.getColumnIndex("userid")));
		contentValues.put("date",
				cursor.getInt(cursor.getColumnIndex("date")));
		contentValues.put("num_plan",
				cursor.getInt(cursor.getColumnIndex("num_plan")));
		contentValues.put("num_00", dayData.getNum_00());
		contentValues.put("num_01", dayData.getNum_01());
		contentValues.put("num_02", dayData.getNum_02());
		contentValues.put("num_03", dayData.getNum_03());
		contentValues.put("num_04", dayData.getNum_04());
		contentValues.put("num_05", dayData.getNum_05());
		contentValues.put("num_06", dayData.getNum_06());
		contentValues.put("num_07", dayData.getNum_07());
		contentValues.put("num_08", dayData.getNum_08());
		contentValues.put("num_09", dayData.getNum_09());
		contentValues.put("num_10", dayData.getNum_10());
		contentValues.put("num_11", dayData.getNum_11());
		contentValues.put("num_12", dayData.getNum_12());
		contentValues.put("num_13", dayData.getNum_13());
		contentValues.put("num_14", dayData.getNum_14());
		contentValues.put("num_15", dayData.getNum_15());
		contentValues.put("num_16", dayData.getNum_16());
		contentValues.put("num_17", dayData.getNum_17());
		contentValues.put("num_18", dayData.getNum_18());
		contentValues.put("num_19", dayData.getNum_19());
		contentValues.put("num_20", dayData.getNum_20());
		contentValues.put("num_21", dayData.getNum_21());
		contentValues.put("num_22", dayData.getNum_22());
		contentValues.put("num_23", dayData.getNum_23());
		contentValues.put("num_actual", dayData.getActualNumByAccount());
	}
	
	/**
	 * Writes the total to MyApplication only when the DayData's date equals getToday(). Writes for
	 * any other day leave today's cached count unchanged.
	 */
	private void saveSmokToCache(DayData dayData, int num_actual) {
		if (dayData.getDate() == MyApplication.getInstance().getToday()) {
			MyApplication.getInstance().setActualSmokeNum(num_actual);
		}
	}

	/**
	 * Builds a new row from the DayData under the current device id. num_actual is computed as the
	 * sum of the positive hourly values, so any num_actual already set on the DayData is ignored.
	 */
	private ContentValues makeContentValuesOfInsert(DayData dayData) {
		ContentValues contentValues = new ContentValues();
		int num_actual = 0;
		contentValues.put("userid", MyApplication.getInstance().myBleDevice.deviceId);
		contentValues.put("date", dayData.getDate());
		contentValues.put("num_plan", dayData.getPlanNum());
		contentValues.put("num_00", dayData.getNum_00());
		contentValues.put("num_01", dayData.getNum_01());
		contentValues.put("num_02", dayData.getNum_02());
		contentValues.put("num_03", dayData.getNum_03());
		contentValues.put("num_04", dayData.getNum_04());
		contentValues.put("num_05", dayData.getNum_05());
		contentValues.put("num_06", dayData.getNum_06());
		contentValues.put("num_07", dayData.getNum_07());
		contentValues.put("num_08", dayData.getNum_08());
		contentValues.put("num_09", dayData.getNum_09());
		contentValues.put("num_10", dayData.getNum_10());
		contentValues.put("num_11", dayData.getNum_11());
		contentValues.put("num_12", dayData.getNum_12());
		contentValues.put("num_13", dayData.getNum_13());
		contentValues.put("num_14", dayData.getNum_14());
		contentValues.put("num_15", dayData.getNum_15());
		contentValues.put("num_16", dayData.getNum_16());
		contentValues.put("num_17", dayData.getNum_17());
		contentValues.put("num_18", dayData.getNum_18());
		contentValues.put("num_19", dayData.getNum_19());
		contentValues.put("num_20", dayData.getNum_20());
		contentValues.put("num_21", dayData.getNum_21());
		contentValues.put("num_22", dayData.getNum_22());
		contentValues.put("num_23", dayData.getNum_23());

		// For example, hours of 2, 0, -1 and 5 with all other hours 0 give num_actual = 7.
		if (dayData.getNum_00() > 0) {
			num_actual += dayData.getNum_00();
		}
		if (dayData.getNum_01() > 0) {
			num_actual += dayData.getNum_01();
		}
		if (dayData.getNum_02() > 0) {
			num_actual += dayData.getNum_02();
		}
		if (dayData.getNum_03() > 0) {
			num_actual += dayData.getNum_03();
		}
		if (dayData.getNum_04() > 0) {
			num_actual += dayData.getNum_04();
		}
		if (dayData.getNum_05() > 0) {
			num_actual += dayData.getNum_05();
		}
		if (dayData.getNum_06() > 0) {
			num_actual += dayData.getNum_06();
		}
		if (dayData.getNum_07() > 0) {
			num_actual += dayData.getNum_07();
		}
		if (dayData.getNum_08() > 0) {
			num_actual += dayData.getNum_08();
		}
		if (dayData.getNum_09() > 0) {
			num_actual += dayData.getNum_09();
		}
		if (dayData.getNum_10() > 0) {
			num_actual += dayData.getNum_10();
		}
		if (dayData.getNum_11() > 0) {
			num_actual += dayData.getNum_11();
		}
		if (dayData.getNum_12() > 0) {
			num_actual += dayData.getNum_12();
		}
		if (dayData.getNum_13() > 0) {
			num_actual += dayData.getNum_13();
		}
		if (dayData.getNum_14() > 0) {
			num_actual += dayData.getNum_14();
		}
		if (dayData.getNum_15() > 0) {
			num_actual += dayData.getNum_15();
		}
		if (dayData.getNum_16() > 0) {
			num_actual += dayData.getNum_16();
		}
		if (dayData.getNum_17() > 0) {
			num_actual += dayData.getNum_17();
		}
		if (dayData.getNum_18() > 0) {
			num_actual += dayData.getNum_18();
		}
		if (dayData.getNum_19() > 0) {
			num_actual += dayData.getNum_19();
		}
		if (dayData.getNum_20() > 0) {
			num_actual += dayData.getNum_20();
		}
		if (dayData.getNum_21() > 0) {
			num_actual += dayData.getNum_21();
		}
		if (dayData.getNum_22() > 0) {
			num_actual += dayData.getNum_22();
		}
		if (dayData.getNum_23() > 0) {
			num_actual += dayData.getNum_23();
		}
		contentValues.put("num_actual", num_actual);
		// The cache is updated while the values are built, before the caller inserts them, so it
		// already holds the new total if that insert does not succeed.
		saveSmokToCache(dayData, num_actual);

		return contentValues;
	}
	
	/**
	 * Keeps only the newest 100 records of the current device.
	 */
	public boolean deleteVrpOldData() {
		if (database == null) {
			open();
		}

		// If the device has fewer than 100 rows, no row is read and data_id stays 0, so the delete
		// below matches only ids below 0.
		int data_id = 0;
		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		// limit 99,1 skips the 99 rows with the highest _id and returns the 100th, whose _id
		// becomes the cut-off. For example, ids 1 to 150 give a cut-off of 51, and the delete
		// removes ids 1 to 50, leaving 100 rows.
		String queryStr = "SELECT * FROM vrp_data WHERE userid = ? "
				+ " order by _id desc "
				+ " limit 99,1 ";
		Cursor cursor = database.rawQuery(queryStr, new String[] { userid });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				data_id = cursor.getInt(cursor.getColumnIndex("_id"));
				break;
			}
			cursor.close();
		}
		// data_id is an int appended into the where clause, while userid is bound. Rows belonging
		// to other devices are never deleted here.
		database.delete("vrp_data", "userid = ? and _id < " + data_id, new String[] { String.valueOf(userid) });

		return true;
	}
	
	/**
	 * Appends one reading for the current device without trimming the table; trimming to 100 rows
	 * happens only in deleteVrpOldData.
	 */
	public boolean insertVrpdata(VrpInfo vrpInfo) {
		if (database == null) {
			open();
		}
		database.insert("vrp_data", null, makeContentValuesOfInsertVrp(vrpInfo));

		return true;
	}
	
	/**
	 * Returns up to 100 readings for the current device, highest _id first. Fewer stored rows give
	 * a shorter list, and none gives an empty list.
	 */
	public List<VrpInfo> getVrpNewHundredData() {
		if (database == null) {
			open();
		}

		String userid = MyApplication.getInstance().myBleDevice.deviceId;
		List<VrpInfo> vrpInfos = new ArrayList<VrpInfo>();
		String queryStr = "SELECT * FROM vrp_data WHERE userid = ? "
				+ " order by _id desc "
				+ " limit 100 ";
		Cursor cursor = database.rawQuery(queryStr, new String[] { userid });
		if (cursor != null) {
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				VrpInfo vrpInfo = cursorToVrpInfo(cursor);
				vrpInfos.add(vrpInfo);
				cursor.moveToNext();
			}
			cursor.close();
		}

		return vrpInfos;
	}
	
	/**
	 * Writes only userid and the four reading fields; userid is always the current device id,
	 * never a value from the VrpInfo.
	 */
	private ContentValues makeContentValuesOfInsertVrp(VrpInfo vrpInfo) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("userid", MyApplication.getInstance().myBleDevice.deviceId);
		contentValues.put("voltage", vrpInfo.getVoltage());
		contentValues.put("resistance", vrpInfo.getResistance());
		contentValues.put("power", vrpInfo.getPower());
		contentValues.put("time", vrpInfo.getTime());
		
		return contentValues;
	}
	
	/**
	 * Reads the reading fields of the current row; userid and _id are not copied into the VrpInfo.
	 * The cursor must already be on a row.
	 */
	public VrpInfo cursorToVrpInfo(Cursor cursor) {
		VrpInfo vrpInfo = new VrpInfo();
		vrpInfo.setVoltage(cursor.getDouble(cursor.getColumnIndex("voltage")));
		vrpInfo.setResistance(cursor.getDouble(cursor.getColumnIndex("resistance")));
		vrpInfo.setPower(cursor.getDouble(cursor.getColumnIndex("power")));
		vrpInfo.setTime(cursor.getString(cursor.getColumnIndex("time")));

		return vrpInfo;
	}
}
