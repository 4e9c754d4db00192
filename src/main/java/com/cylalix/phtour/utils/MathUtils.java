/*
 * Divides through BigDecimal built from the double's decimal text, so div(2.5, 2, 1) gives 1.3
 * under half-up rounding, and a zero divisor throws ArithmeticException.
 */
package com.cylalix.phtour.utils;

import java.math.BigDecimal;

public class MathUtils {

	/**
	 * 除法，结果保留 scale 位小数，四舍五入。
	 */
	public static double div(double v1, int v2, int scale) {
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(v2), scale,
				BigDecimal.ROUND_HALF_UP).doubleValue();
	}
}
