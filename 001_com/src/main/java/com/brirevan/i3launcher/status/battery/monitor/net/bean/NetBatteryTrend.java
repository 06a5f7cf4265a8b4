package com.brirevan.i3launcher.status.battery.monitor.net.bean;

/**
 * 上报的电量趋势点（电量与时间节点）
 */
public class NetBatteryTrend {
    private int battery;
    private long node;

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public long getNode() {
        return node;
    }

    public void setNode(long node) {
        this.node = node;
    }

    @Override
    public String toString() {
        return "NetBatteryTrend{" + "battery=" + battery + ", " + "node=" + node + "}";
    }
}
