/*
 * Immutable holder for one mode rule: a business type plus the mode name, version, run flag and
 * white-list MD5. All are fixed in the constructor and read only through getters, with no setters.
 */
package com.brirevan.initservice.other.mode.module;

/**
 * 模式规则
 *
 */

public class IMRule {
    private int businessType;
    private String modeName;
    private String version;
    private boolean isRun;
    private String whiteListMD5;

    public IMRule(int businessType, String modeName, String version, boolean isRun, String whiteListMD5) {
        this.businessType = businessType;
        this.modeName = modeName;
        this.version = version;
        this.isRun = isRun;
        this.whiteListMD5 = whiteListMD5;
    }

    public String getModeName() {
        return modeName;
    }

    public String getVersion() {
        return version;
    }

    public boolean isRun() {
        return isRun;
    }

    public String getWhiteListMD5() {
        return whiteListMD5;
    }

    public int getBusinessType() {
        return businessType;
    }
}
