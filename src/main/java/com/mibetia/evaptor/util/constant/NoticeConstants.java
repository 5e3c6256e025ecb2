/*
 * Shared intent names for broadcasts. Every action and the extra key are full strings under the
 * app's package prefix, and senders, receivers and IntentFilters must use these same constants for
 * intents to match.
 */
package com.mibetia.evaptor.util.constant;

/**
 * Broadcast actions between the Bluetooth service and the screens, and the extra that carries a
 * device frame.
 */
public class NoticeConstants {
	public static final String ACTION_GATT_CONNECTED = "com.mibetia.evaptor.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.mibetia.evaptor.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SERVICES_DISCOVERED = "com.mibetia.evaptor.ACTION_GATT_SERVICES_DISCOVERED";
	public static final String ACTION_GATT_WHITE = "com.mibetia.evaptor.ACTION_GATT_WHITE";
	public static final String ACTION_GATT_DEVICE_SEARCHED = "com.mibetia.evaptor.ACTION_GATT_DEVICE_SEARCHED";
	public static final String ACTION_GATT_STOP_LE_SCAN = "com.mibetia.evaptor.ACTION_GATT_STOP_LE_SCAN";
	/**
	 * Sent after the Bluetooth adapter turns back on; DeviceJobsTest expects exactly one per
	 * switch-on.
	 */
	public static final String ACTION_GATT_STATE_ON = "com.mibetia.evaptor.ACTION_GATT_STATE_ON";
	public static final String ACTION_DATA_AVAILABLE = "com.mibetia.evaptor.ACTION_DATA_AVAILABLE";
	public static final String ACTION_REFRESH_TODAY_DATA = "com.mibetia.evaptor.ACTION_REFRESH_TODAY_DATA";
	public static final String ACTION_FINISH_ACTIVITY = "com.mibetia.evaptor.ACTION_FINISH_ACTIVITY";
	public static final String ACTION_DATA_CLEARED = "com.mibetia.evaptor.ACTION_DATA_CLEARED";
	/**
	 * A key for an intent's extras rather than an action, so it is read from the intent instead of
	 * being matched by a filter.
	 */
	public static final String EXTRA_DATA = "com.mibetia.evaptor.EXTRA_DATA";
}
