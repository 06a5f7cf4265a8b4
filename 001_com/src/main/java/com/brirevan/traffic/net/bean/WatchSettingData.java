/*
 * Response payload of initTrafficData. It wraps one nested settings object holding threshold,
 * dataSwitch and balanceDate, the same three values that the threshold, switch and cycle-day
 * callback beans each send on their own. The nested class is static, so instances can be created
 * without an outer WatchSettingData.
 */
package com.brirevan.traffic.net.bean;

public class WatchSettingData {

	/**
	 * Null until it is set or filled from a response; callers should check it before reading the
	 * nested values.
	 */
	private WatchDataSettingBean watchDataSetting;

	public WatchDataSettingBean getWatchDataSetting() {
		return watchDataSetting;
	}

	public void setWatchDataSetting(WatchDataSettingBean watchDataSetting) {
		this.watchDataSetting = watchDataSetting;
	}

	public static class WatchDataSettingBean{
		private int threshold;

		private int dataSwitch;

		private int balanceDate;

		public int getThreshold() {
			return threshold;
		}

		public void setThreshold(int threshold) {
			this.threshold = threshold;
		}

		public int getDataSwitch() {
			return dataSwitch;
		}

		public void setDataSwitch(int dataSwitch) {
			this.dataSwitch = dataSwitch;
		}

		public int getBalanceDate() {
			return balanceDate;
		}

		public void setBalanceDate(int balanceDate) {
			this.balanceDate = balanceDate;
		}

		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("WatchDataSettingBean{");
			sb.append("threshold=").append(threshold);
			sb.append(", dataSwitch=").append(dataSwitch);
			sb.append(", balanceDate=").append(balanceDate);
			sb.append('}');
			return sb.toString();
		}
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("WatchSettingData{");
		// StringBuilder writes a null reference as the text "null", so this does not throw when no
		// settings are present.
		sb.append("watchDataSetting=").append(watchDataSetting);
		sb.append('}');
		return sb.toString();
	}
}
