/*
 * Splits a non-negative int into decimal digits, most significant first and capped at capacity
 * digits, and keeps per-digit x offsets summed from a widths table indexed by digit value.
 */
package com.calsavo.drrocket.util;

public class DigitCounter {
	private int value;
	private int valueCopy;
	private int[] digits;
	public float[] offsets;
	public float[] widths;
	private int digitCount;
	private int capacity;
	public DigitCounter(int digits, int value, float[] widths) {
		this.digits = new int[digits];
		this.offsets = new float[digits];
		this.capacity = digits;
		this.value = value;
		this.valueCopy = capacity;
		this.widths = widths;
		digitCount = 1;
		extractDigits();
		computeOffsets();
	}
	private void extractDigits() {
		countDigits();
		long p = 1;
		// For 305, digits become 3, 0, 5 with digitCount 3; with capacity 2 only the low digits
		// remain, 0 and 5.
		for(int i = digitCount-1; i >= 0; i--) {
			digits[i] = (int) (value/p) % 10;
			p *= 10;
		}
	}
	private void countDigits() {
		int copy = value;
		while(copy >= 10 && digitCount < capacity) {
			copy = (int) (0.1f * copy);
			digitCount++;
		}
	}
	public void computeOffsets() {
		offsets[0] = 0;
		for(int i = 1; i < capacity; i++) {
			// Each offset is the summed widths of the digits before it; for 305 offsets[2] is
			// widths[3]+widths[0].
			offsets[i] = widths[digits[i-1]] + offsets[i-1];
		}
	}
	/**
	 * Negative values are stored but keep the digits and offsets of the last non-negative value.
	 */
	public void setValue(int value) {
		this.value = value;
		if(this.value >= 0) {
			digitCount = 1;
			extractDigits();
			computeOffsets();
		}
	}
	public int getValue() {
		return value;
	}
	public void addValue(int d) {
		value += d;
		if(this.value >= 0) {
			digitCount = 1;
			extractDigits();
			computeOffsets();
		}
	}
	public int getDigitCount() {
		return digitCount;
	}
	public int getDigit(int index) {
		return digits[index];
	}
}
