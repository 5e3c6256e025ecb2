/*
 * Two static helpers: one asks the system connectivity service about the active network, the other
 * hands byte-to-text conversion to DeviceUtils.
 */
package com.mibetia.evaptor.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class LogUtil {

	/** True when the phone has a connected network. */
	public static boolean isAvailableNetwork(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and no active network both count as offline.
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String bytesToString(byte[] bytes) {
		return DeviceUtils.bytesToString(bytes);
	}
}
