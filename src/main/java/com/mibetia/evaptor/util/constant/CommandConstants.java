package com.mibetia.evaptor.util.constant;

public class CommandConstants {
	/** Sent by the voltage dial while it is dragged and when it is released. */
	public static final String ACTION_CHANGE_VOLTAG_VALUSE = "com.mibetia.evaptor.ACTION_CHANGE_VOLTAG_VALUSE";
}
