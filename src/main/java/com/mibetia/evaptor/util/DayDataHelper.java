package com.mibetia.evaptor.util;

import com.mibetia.evaptor.MyApplication;
import com.mibetia.evaptor.bean.DayData;
import com.mibetia.evaptor.io.db.DbField;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * Reads day data from the device's frames and converts it to and from the service's JSON.
 */
public class DayDataHelper {
	/** Bytes before the twelve hourly counts of a 0x85 / 0x88 frame: command, D, M, YY, half. */
	private static final int HOURS_OFFSET = 5;

	/**
	 * A 0x85 or 0x88 frame: command, day, month, two-digit year, half (0 = AM, 1 = PM), then the
	 * puffs of that half's twelve hours.
	 */
	public static DayData byteToObject(byte[] data) {
		DayData dayData = new DayData();
		int day = data[1] & 0xff;
		int month = data[2] & 0xff;
		int year = 2000 + (data[3] & 0xff);
		int half = data[4] & 0xff;
		dayData.setUserid(MyApplication.getInstance().myBleDevice.deviceId);
		dayData.setDate(Integer.parseInt(DateUtil.getDateByYMD(year, month, day)));
		dayData.setHalfdateFlag(half);
		for (int i = 0; i < 12 && HOURS_OFFSET + i < data.length; i++) {
			dayData.setPuffsNumInHour(half * 12 + i, data[HOURS_OFFSET + i] & 0xff);
		}
		dayData.setNum_actual(dayData.getActualNumByAccount());
		return dayData;
	}

	/** A 0x8C frame: command, charge count (two bytes), then 1 when the device's records were reset. */
	public static boolean isreSetData(byte[] data) {
		return data.length > 3 && data[3] == 1;
	}

	/** One day of the service's device_info: date, num_plan, num_actual and num_00 to num_23. */
	public static DayData fomateJsonToObject(JSONObject json) throws JSONException {
		DayData dayData = new DayData();
		dayData.setUserid(MyApplication.getInstance().myBleDevice.deviceId);
		dayData.setDate(json.getInt(DbField.COLUMN_DATE));
		dayData.setPlanNum(json.optInt(DbField.COLUMN_NUM_PLAN));
		for (int hour = 0; hour < 24; hour++) {
			dayData.setPuffsNumInHour(hour, json.optInt(hourKey(hour)));
		}
		dayData.setNum_actual(json.optInt(DbField.COLUMN_NUM_ACTUAL, dayData.getActualNumByAccount()));
		return dayData;
	}

	public static JSONArray fomateListToJsonArray(List<DayData> dayDataes) {
		JSONArray array = new JSONArray();
		try {
			for (DayData dayData : dayDataes) {
				JSONObject json = new JSONObject();
				json.put(DbField.COLUMN_DATE, dayData.getDate());
				json.put(DbField.COLUMN_NUM_PLAN, dayData.getPlanNum());
				json.put(DbField.COLUMN_NUM_ACTUAL, dayData.getNum_actual());
				for (int hour = 0; hour < 24; hour++) {
					json.put(hourKey(hour), dayData.getPuffsNumInHour(hour));
				}
				array.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}

	private static String hourKey(int hour) {
		return String.format("num_%02d", hour);
	}
}
