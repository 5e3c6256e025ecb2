package com.mibetia.evaptor.util.constant;

public class DesSecretKey {
	/** The key of the requests' DES payload, also the tail of their MD5 sign. */
	public static final String DES_SECRET_KEY = "evaptor8";
}
