/*
 * Holds one global progress value and its maximum in static fields with no synchronization; reset
 * sets both to zero.
 */
package com.cyroza.ecloud.utils;

public class ProgressState {
	public static int progressValue = 0;
	public static int progressMax = 0;

	public static void setProgress(int value, int max) {
		progressValue = value;
		progressMax = max;
	}

	public static void reset() {
		progressValue = 0;
		progressMax = 0;
	}
}
