package com.mibetia.evaptor.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary rounding errors.
 */
public class MathExtend {

	/** value rounded half up to scale decimals. */
	public static double round(double value, int scale) {
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP)
				.doubleValue();
	}

	public static double multiply(double a, double b) {
		return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b)))
				.doubleValue();
	}
}
