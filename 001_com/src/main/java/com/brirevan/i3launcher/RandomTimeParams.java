/*
 * Random-time mode (id 0) parameters: hour, minute and second, returned in that order. Each setter
 * keeps an in-range value and replaces an out-of-range one with a random in-range value; unset
 * fields stay 0.
 */
package com.brirevan.i3launcher;

/**
 * 随机时间模式参数
 */
public class RandomTimeParams implements ReportParams {

	private static final int MIN_VALUE = 0;

	private static final int MAX_MINUTE = 59;

	private int hour;

	private int minute;

	private int second;

	@Override
	public Object[] getParams() {
		return new Object[]{hour, minute, second};
	}

	public RandomTimeParams setHour(int hour) {
		this.hour = clampToRange(hour, 23);
		return this;
	}

	public RandomTimeParams setMinute(int minute) {
		this.minute = clampMinuteOrSecond(minute);
		return this;
	}

	public RandomTimeParams setSecond(int second) {
		this.second = clampMinuteOrSecond(second);
		return this;
	}

	private int clampMinuteOrSecond(int mAndS) {
		return clampToRange(mAndS, MAX_MINUTE);
	}

	/**
	 * A value outside the range is replaced, not clamped: setHour(25) yields a random hour from 0
	 * to 23, while setMinute(30) keeps 30.
	 */
	private int clampToRange(int value, int maxValue) {
		if (value < MIN_VALUE || value > maxValue) {
			return randomInRange(MIN_VALUE, maxValue);
		}
		return value;
	}

	private int randomInRange(int minValue, int maxValue) {
		// Math.random is in [0,1), so for 0..59 the product stays below 60 and the cast truncates
		// it to 0..59, each value equally likely.
		return (int) (minValue + Math.random() * (maxValue - minValue + 1));
	}

	@Override
	public int getModeId() {
		return 0;
	}
}
