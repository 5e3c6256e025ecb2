package com.mibetia.evaptor.util.md5;

import java.security.MessageDigest;

public class Md5 {

	/** The MD5 of the text's UTF-8 bytes in lower-case hex, or "" if it cannot be computed. */
	public static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	/** The bytes in lower-case hex, two digits each. */
	public static String hex(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
