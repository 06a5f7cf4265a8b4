/*
 * Sample-rate parameters for id 3, the id QuantifyReportMode uses; getParams returns the rate,
 * default 100, as its only value.
 */
package com.brirevan.i3launcher;

/**
 * 采样速率模式参数
 */
public class SampleRateParams implements ReportParams {

	public static final long MIN_SAMPLE_RATE = 50;

	public static final long MAX_SAMPLE_RATE = 300;

	public static final long DEFAULT_SAMPLE_RATE = 100;

	private long sampleRate = DEFAULT_SAMPLE_RATE;

	@Override
	public Object[] getParams() {
		return new Object[]{sampleRate};
	}

	public SampleRateParams setSampleRate(long sampleRate) {
		// Clamps to 50..300, so 20 becomes 50, 400 becomes 300, and 120 stays.
		if (sampleRate < MIN_SAMPLE_RATE) {
			this.sampleRate = MIN_SAMPLE_RATE;
		} else if (sampleRate > MAX_SAMPLE_RATE) {
			this.sampleRate = MAX_SAMPLE_RATE;
		} else {
			this.sampleRate = sampleRate;
		}
		return this;
	}

	@Override
	public int getModeId() {
		return 3;
	}
}
