package com.brirevan.i3launcher;

import android.util.Log;

public class LogUtils {
	public static void logInfo(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void logDebug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void logWarn(String tag, String msg) {
		Log.w(tag, msg);
	}

	public static void logError(String tag, String msg) {
		Log.e(tag, msg);
	}

	/**
	 * Logs an empty message followed by the stack trace.
	 */
	public static void logError(String tag, Throwable e) {
		Log.e(tag, "", e);
	}

	public static void logError(String tag, String msg, Throwable e) {
		Log.e(tag, msg, e);
	}
}
