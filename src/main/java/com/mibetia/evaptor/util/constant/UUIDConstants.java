package com.mibetia.evaptor.util.constant;

/**
 * The vaporizer's GATT service (16-bit 0x5301, the value the scan filter looks for), its read
 * (notify) and write characteristics, and the client configuration descriptor.
 */
public class UUIDConstants {
	public static final String E_SMOKEING_SERVICE = "00005301-0000-1000-8000-00805f9b34fb";
	public static final String E_SMOKEING_READ = "00005302-0000-1000-8000-00805f9b34fb";
	public static final String E_SMOKEING_WRITE = "00005303-0000-1000-8000-00805f9b34fb";
	public static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
}
