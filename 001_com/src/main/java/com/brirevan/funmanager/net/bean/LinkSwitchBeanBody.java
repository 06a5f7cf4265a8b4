/*
 * Request body for IFunManagerHttp.linkSwitchCallback, carrying one linked switch change for a
 * watch. It has no setters, so every value is fixed when the constructor runs.
 */
package com.brirevan.funmanager.net.bean;

public class LinkSwitchBeanBody {

    /**
     * 手表Id
     */
    private String watchId;

    /**
     * 开关Id
     */
    private int switchId;

    /**
     * 开关状态值
     */
    private int switchStatus;

    /**
     * 手机端id
     */
    private String mobileId;

    /**
     * Values are stored as given, without checks; FunDataProvider.update passes the current watch
     * id, the switch id and value it read, and null for mobileId.
     */
    public LinkSwitchBeanBody(String watchId, int switchId, int switchStatus, String mobileId) {
        this.watchId = watchId;
        this.switchId = switchId;
        this.switchStatus = switchStatus;
        this.mobileId = mobileId;
    }
}
