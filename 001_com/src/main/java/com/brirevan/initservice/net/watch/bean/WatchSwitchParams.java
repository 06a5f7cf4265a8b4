/*
 * Holder of three string fields, all null until set; toString gives a readable dump for logs.
 */
package com.brirevan.initservice.net.watch.bean;

public class WatchSwitchParams {

    private String extend;
    private String switchId;
    /**
     * Stored as a String rather than a number or boolean, so any text is accepted and no value
     * range is enforced here.
     */
    private String switchStatus;

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getSwitchId() {
        return switchId;
    }

    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }

    public String getSwitchStatus() {
        return switchStatus;
    }

    public void setSwitchStatus(String switchStatus) {
        this.switchStatus = switchStatus;
    }

    @Override
    public String toString() {
        return "WatchSwitchParams{" +
                "extend='" + extend + '\'' +
                ", switchId=" + switchId +
                ", switchStatus='" + switchStatus + '\'' +
                '}';
    }
}
