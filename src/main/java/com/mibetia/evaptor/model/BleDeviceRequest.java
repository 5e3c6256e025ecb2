/*
 * Builds command frames for the connected BLE device and passes each one to the write method of
 * the BluetoothLeServer instance. Each frame starts with a one-byte command code, optionally
 * followed by payload bytes: padded text, time fields, a quantity or a date with a half-day flag.
 * The class holds no state, and nothing here reads the device's replies.
 */
package com.mibetia.evaptor.model;

import android.content.Context;

import com.mibetia.evaptor.model.ble.BluetoothLeServer;

import java.util.Calendar;

public class BleDeviceRequest {
	
	public static void getVoltageValue(Context context) {
		byte[] voltageValue = { 0x43 };// 读取标准电阻的电压值
		BluetoothLeServer.getInstance(context).write(voltageValue);
	}

	public static void clearData(Context context) {
		byte[] clearDataID = { 0x34 };
		BluetoothLeServer.getInstance(context).write(clearDataID);
	}

	public static void getDeviceID(Context context) {
		byte[] qeuryID = { 0x37 };// 查询设备id
		BluetoothLeServer.getInstance(context).write(qeuryID);
	}

	public static void clearPath(Context context) {
		byte[] clearPathID = { 0x39 };
		BluetoothLeServer.getInstance(context).write(clearPathID);
	}

	public static void setDeviceName(Context context, String deviceName) {
		// The frame is 16 bytes: 0x3B, then 15 name bytes. A longer name is cut to 15 characters,
		// and a shorter one is padded with 0xFF. For example "EC1" gives 0x3B, 'E', 'C', '1', then
		// twelve 0xFF. A null name throws before anything is written.
		byte[] deviceNameBytes = new byte[16];
		deviceNameBytes[0] = 0x3B;
		for (int i = 0; i < 15; i++) {
			if (i < deviceName.length()) {
				int ascTwoValue = deviceName.charAt(i);
				// The cast keeps only the low 8 bits of each char, so characters above 0xFF lose
				// their high bits.
				deviceNameBytes[i + 1] = (byte) ascTwoValue;
			} else {
				deviceNameBytes[i + 1] = (byte) 0xFF;
			}
		}
		BluetoothLeServer.getInstance(context).write(deviceNameBytes);
	}

	public static void getPassword(Context context) {
		byte[] qeuryPassword = { 0x3F };// 获取密码
		BluetoothLeServer.getInstance(context).write(qeuryPassword);
	}

	public static void setPassword(Context context, String pwd) {
		// The frame is 7 bytes: 0x3E, then six password bytes, truncated or padded with 0xFF the
		// same way as the name. For example "1234" gives 0x3E, '1', '2', '3', '4', 0xFF, 0xFF.
		byte[] devicePasswordBytes = new byte[7];
		devicePasswordBytes[0] = 0x3E;
		for (int i = 0; i < 6; i++) {
			if (i < pwd.length()) {
				int ascTwoValue = pwd.charAt(i);
				devicePasswordBytes[i + 1] = (byte) ascTwoValue;
			} else {
				devicePasswordBytes[i + 1] = (byte) 0xFF;
			}
		}
		BluetoothLeServer.getInstance(context).write(devicePasswordBytes);
	}

	public static void getVersionOfDeviceByTimeSetting(Context context) {
		// 获得时间
		Calendar thisCalendar = Calendar.getInstance();
		int thisYear = thisCalendar.get(Calendar.YEAR);
		// Takes the last two digits of a four-digit year as an int from 0 to 99.
		int year = Integer.valueOf(String.valueOf(thisYear).substring(2, 4));
		int thisMonth = thisCalendar.get(Calendar.MONTH);
		// Calendar.MONTH is zero-based, so adding one gives 1 to 12.
		thisMonth++;
		int thisDay = thisCalendar.get(Calendar.DAY_OF_MONTH);
		int hour = thisCalendar.get(Calendar.HOUR_OF_DAY);
		int minute = thisCalendar.get(Calendar.MINUTE);
		int second = thisCalendar.get(Calendar.SECOND);
		// Sends the current local time as 7 bytes: the code 0x31, then second, minute, hour, day,
		// month and two-digit year, smallest unit first. Each value is sent as a plain binary
		// byte, so 9:05:30 becomes 30, 5, 9.
		byte[] setTimeBytes = { 0x31, (byte) second, (byte) minute,
				(byte) hour, (byte) thisDay, (byte) thisMonth, (byte) year };
		BluetoothLeServer.getInstance(context.getApplicationContext()).write(
				setTimeBytes);
	}

	public static void getDeviceBattery(Context context) {
		byte[] qeuryBatteryBytes = { 0x33 };
		BluetoothLeServer.getInstance(context.getApplicationContext()).write(
				qeuryBatteryBytes);
	}

	public static void getChargeNum(Context context) {
		byte[] qeuryChargeNumBytes = { 0x3C };
		BluetoothLeServer.getInstance(context.getApplicationContext()).write(
				qeuryChargeNumBytes);
	}
	/**
	 * 写设置硬件需要吸入的烟的量
	 * */
	public static void setDeviceSmogQuantity(Context context,
			int smogQuantityInt) {
		// The cast keeps the low 8 bits, so values above 255 wrap. For example 300 is sent as 44.
		byte[] setsmogQuantityBytes = { 0x32, (byte) smogQuantityInt };
		BluetoothLeServer.getInstance(context.getApplicationContext()).write(
				setsmogQuantityBytes);
	}
	
	/**
	 * 发读取上下半天数据指令
	 * */
	public static void getSmokeDateInHalfDay(Context context,String oneDay,boolean isAM){
		// oneDay must have digits at positions 2–7, read as a two-digit year, month and day in
		// that order (the yyyyMMdd layout). A shorter string throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		int year=Integer.valueOf(oneDay.substring(2, 4));
		int month=Integer.valueOf(oneDay.substring(4, 6));
		int day=Integer.valueOf(oneDay.substring(6, 8));
		// Both frames send day, month and year, reversed from the input order. The last byte is
		// 0x00 when isAM is true and 0x01 otherwise.
		if(isAM){
			byte[] readAmData={0x35,(byte)day,(byte)month,(byte)year,(byte)0x00};
			BluetoothLeServer.getInstance(context.getApplicationContext()).write(
					readAmData);
		}else{
			byte[] readPmData={0x35,(byte)day,(byte)month,(byte)year,(byte)0x01};
			BluetoothLeServer.getInstance(context.getApplicationContext()).write(
					readPmData);
		}
		
	}
}
