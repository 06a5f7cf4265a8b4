package com.brirevan.i3launcher.status.battery.behavi;

/**
 * 耗电排行上报内容
 */
public class ReportRankingsBean {
    private String batteryInfoJson;

    public ReportRankingsBean() {
    }

    public ReportRankingsBean(String batteryInfoJson) {
        this.batteryInfoJson = batteryInfoJson;
    }

    public String getBatteryInfoJson() {
        return batteryInfoJson;
    }

    public void setBatteryInfoJson(String batteryInfoJson) {
        this.batteryInfoJson = batteryInfoJson;
    }

    @Override
    public String toString() {
        return "ReportRankingsBean{" + "batteryInfoJson=" + batteryInfoJson + "}";
    }
}
