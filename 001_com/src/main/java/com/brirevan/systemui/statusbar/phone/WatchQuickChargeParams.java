/*
 * Mutable holder for the quick-charge request fields: a watch id, a charge time kept as a string,
 * and a charge module, each with a getter and setter. toString quotes the two strings and prints
 * unset fields as null.
 */
package com.brirevan.systemui.statusbar.phone;

public class WatchQuickChargeParams {

    private String watchId;
    private String chargeTime;
    /**
     * Boxed Integer, so it stays null until set rather than defaulting to 0.
     */
    private Integer chargeModule;

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public String getChargeTime() {
        return chargeTime;
    }

    public void setChargeTime(String chargeTime) {
        this.chargeTime = chargeTime;
    }

    public Integer getChargeModule() {
        return chargeModule;
    }

    public void setChargeModule(Integer chargeModule) {
        this.chargeModule = chargeModule;
    }

    @Override
    public String toString() {
        return "WatchQuickChargeParams{" +
                "watchId='" + watchId + '\'' +
                ", chargeTime='" + chargeTime + '\'' +
                ", chargeModule=" + chargeModule +
                '}';
    }
}
