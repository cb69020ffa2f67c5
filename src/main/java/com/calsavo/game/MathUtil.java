/*
 * Converts fractions to percentages and back by multiplying or dividing by 100.
 */
package com.calsavo.game;

public class MathUtil {
	public static float toPercent(float value) {
		return value * 100;
	}
	
	public static float fromPercent(float value) {
		return value / 100;
	}
}
