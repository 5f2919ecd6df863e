/*
 * Debounces clicks with one static timestamp that every caller in the process shares.
 */
package com.QuameFen.Tools;

public class Util {
	private static long lastClickTime;

	/**
	 * True when the previous click came less than 800 ms ago; the first of two clicks is the one
	 * that counts.
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		if (time - lastClickTime < 800) {
			return true;
		}
		// Updated only on an accepted click, so clicks at 0, 500 and 1000 ms give false, true and
		// false.
		lastClickTime = time;
		return false;
	}
}
