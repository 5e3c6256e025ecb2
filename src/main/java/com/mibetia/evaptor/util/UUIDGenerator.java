/*
 * One shared, eagerly created instance hands out random UUIDs whose four dashes are stripped.
 */
package com.mibetia.evaptor.util;

import java.util.UUID;

public class UUIDGenerator {
	private static final UUIDGenerator INSTANCE = new UUIDGenerator();

	public static UUIDGenerator getInstance() {
		return INSTANCE;
	}

	/** A random UUID as 32 hex characters. */
	public String getReplaceUUIDTo32() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
