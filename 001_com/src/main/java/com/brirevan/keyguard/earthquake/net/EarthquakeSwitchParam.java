/*
 * Carries the data object of the switch-configuration reply: watch id, intensity threshold, master
 * and weak-alert switches, a status and a location rule. The numeric fields are Integer wrappers,
 * so each may be null. EarthquakeServiceProxy reads only intensity, earthquakeSwitch and
 * weakEarthquakeSwitch and writes each to a system property.
 */
package com.brirevan.keyguard.earthquake.net;

/**
 * 地震开关返回的data参数
 */

public class EarthquakeSwitchParam {

    private String watchId;

    /**
     * 烈度
     */
    private Integer intensity;
    /**
     * 地震预警总开关
     */
    private Integer earthquakeSwitch;
    /**
     *弱警提示开关
     */
    private Integer weakEarthquakeSwitch;
    /**
     * 开关状态
     */
    private Integer status;
    /**
     * 定位规则
     */
    private String location;


    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    /**
     * This value is stored as persist.sys.earthquake.threshold, so it acts as an alert threshold
     * rather than a measured intensity.
     */
    public Integer getIntensity() {
        return intensity;
    }

    public void setIntensity(Integer intensity) {
        this.intensity = intensity;
    }

    public Integer getEarthquakeSwitch() {
        return earthquakeSwitch;
    }

    public void setEarthquakeSwitch(Integer earthquakeSwitch) {
        this.earthquakeSwitch = earthquakeSwitch;
    }

    public Integer getWeakEarthquakeSwitch() {
        return weakEarthquakeSwitch;
    }

    public void setWeakEarthquakeSwitch(Integer weakEarthquakeSwitch) {
        this.weakEarthquakeSwitch = weakEarthquakeSwitch;
    }

    /**
     * status and location are not read by EarthquakeServiceProxy.
     */
    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
