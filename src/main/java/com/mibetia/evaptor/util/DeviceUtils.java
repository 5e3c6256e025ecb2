package com.mibetia.evaptor.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mibetia.evaptor.io.PreferenceHelper;

public class DeviceUtils {

	/** The bytes as upper-case hex pairs separated by spaces, "" for null. */
	public static String bytesToString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		if (bytes != null) {
			for (byte b : bytes) {
				if (sb.length() > 0) {
					sb.append(' ');
				}
				sb.append(String.format("%02X", b & 0xff));
			}
		}
		return sb.toString();
	}

	/** The device id the 0x87 answer carries, as eight hex digits. */
	public static String getDeviceIdStr(int deviceId) {
		return String.format("%08x", deviceId);
	}

	/** True when a device id is stored for that address, that is, it was connected before. */
	public static boolean isHaveConnectedDevice(Context context, String macAddress) {
		return !TextUtils.isEmpty(PreferenceHelper.getConnectedDeviceIDByAddress(context, macAddress));
	}

	public static void show(byte[] bytes, String what) {
		Log.v("DeviceUtils", what + ": " + bytesToString(bytes));
	}
}
