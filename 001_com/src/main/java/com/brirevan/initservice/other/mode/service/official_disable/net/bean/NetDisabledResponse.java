/*
 * Holds the server reply to the disabled-app request: a list of abnormal apps and a list of
 * disabled app entries as strings, each set through its own setter.
 */
package com.brirevan.initservice.other.mode.service.official_disable.net.bean;

import java.util.List;

public class NetDisabledResponse {
    /**
     * Each entry is copied field by field into the local abnormal-app table by the HTTP sync.
     */
    private List<AbnormalApp> abnormalAppList;
    private List<String> disableAppList;

    public List<AbnormalApp> getAbnormalAppList() {
        return abnormalAppList;
    }

    public void setAbnormalAppList(List<AbnormalApp> abnormalAppList) {
        this.abnormalAppList = abnormalAppList;
    }

    public List<String> getDisableAppList() {
        return disableAppList;
    }

    public void setDisableAppList(List<String> disableAppList) {
        this.disableAppList = disableAppList;
    }
}
