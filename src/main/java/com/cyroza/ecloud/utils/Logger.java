package com.cyroza.ecloud.utils;

import android.util.Log;

import com.cyroza.ecloud.DebugFlags;

/**
 * 日志输出到android.util.Log. 调试、信息日志只在DebugFlags.DEBUG为true时输出，错误日志总是输出.
 */
public final class Logger {

	private static final String TAG = "ECloud";

	public static void debug(String tag, String msg) {
		if (DebugFlags.DEBUG)
			Log.d(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (DebugFlags.DEBUG)
			Log.i(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * 以默认TAG输出调试日志.
	 */
	public static void log(String msg) {
		if (DebugFlags.DEBUG)
			Log.d(TAG, msg);
	}
}
