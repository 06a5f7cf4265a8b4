/*
 * Holds the body posted to the server when the low-traffic state changes: the watch id and a
 * switch flag of 1 or 0. The controller builds it with the two-argument constructor, and toString
 * shows both fields for logging.
 */
package com.brirevan.traffic.lowtrafficstatus.api.bean;

/**
 * 低流量状态上报内容
 */
public class LowTrafficStateBean {

	/**
	 * The only two values the controller puts in lowDataModeSwitch.
	 */
	public static final int LOW_POWER_ENABLE = 1;
	public static final int LOW_POWER_DISABLE = 0;

	private String watchId;
	/**
	 * 0:表示关闭低流量模式
	 * 1:表示开启低流量模式
	 */
	private int lowDataModeSwitch;

	/**
	 * Leaves watchId null and the switch at 0, which equals LOW_POWER_DISABLE.
	 */
	public LowTrafficStateBean() {

	}

	/**
	 * accountId becomes watchId, and lowPowerStatus is stored unchecked, so only the two constants
	 * above should be passed.
	 */
	public LowTrafficStateBean(String accountId, int lowPowerStatus) {
		this.watchId = accountId;
		this.lowDataModeSwitch = lowPowerStatus;
	}

	public String getWatchId() {
		return watchId;
	}

	public void setWatchId(String watchId) {
		this.watchId = watchId;
	}

	public int getLowDataModeSwitch() {
		return lowDataModeSwitch;
	}

	public void setLowDataModeSwitch(int lowDataModeSwitch) {
		this.lowDataModeSwitch = lowDataModeSwitch;
	}

	@Override
	public String toString() {
		return "LowTrafficStateBean{" +
				"watchId='" + watchId + '\'' +
				", lowDataModeSwitch=" + lowDataModeSwitch +
				'}';
	}
}
