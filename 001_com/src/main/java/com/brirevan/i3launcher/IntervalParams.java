/*
 * Interval mode (id 1) parameters: one interval in seconds, default 300, returned as the only
 * element of getParams.
 */
package com.brirevan.i3launcher;

/**
 * 间隔时间模式参数
 */
public class IntervalParams implements ReportParams {

	public static final long DEFAULT_INTERVAL_SECONDS = 60 * 5;

	public static final long MAX_INTERVAL_SECONDS = 60 * 60 * 12;

	public static final long MIN_INTERVAL_SECONDS = 60 * 5;

	private long interval = DEFAULT_INTERVAL_SECONDS;

	@Override
	public Object[] getParams() {
		return new Object[]{interval};
	}

	public IntervalParams setInterval(long interval) {
		// Values outside 300..43200 are reset to the minimum rather than clamped, so 50000 becomes
		// 300, not 43200.
		if (interval > MAX_INTERVAL_SECONDS || interval < MIN_INTERVAL_SECONDS) {
			interval = MIN_INTERVAL_SECONDS;
		}
		this.interval = interval;
		return this;
	}

	@Override
	public int getModeId() {
		return 1;
	}
}
