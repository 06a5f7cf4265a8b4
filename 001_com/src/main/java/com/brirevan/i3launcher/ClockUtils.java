/*
 * Estimates the boot wall-clock instant from current time and elapsed realtime.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

public class ClockUtils {
	public static long getBootTimeMillis() {
		return System.currentTimeMillis() - SystemClock.elapsedRealtime();
	}
}
