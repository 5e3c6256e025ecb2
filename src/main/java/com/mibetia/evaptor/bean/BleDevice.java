package com.mibetia.evaptor.bean;

/**
 * Plain field holder. vrpInfo is created with the object, so it starts non-null.
 */
public class BleDevice {
	public String deviceName; /* Device's name */
	public String deviceId; /* Device's unique id */
	public String password;
	public String hardwareType;
	public String hardwareVersion;
	public String firmwareType;
	public int firmwareVersion;
	public String macAddress; /* Device's ble MAC address */
	public int capacityPercent;

	public VrpInfo vrpInfo = new VrpInfo(); /* 用户可调节参数实体 */
}
