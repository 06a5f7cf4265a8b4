/*
 * Fluent builder for IMRule: each setter stores one field and returns the builder for chaining.
 * build passes business type, mode name, version, run flag and white-list MD5 to the IMRule
 * constructor in that order.
 */
package com.brirevan.initservice.other.mode.im;

import com.brirevan.initservice.other.mode.module.IMRule;

public class IMRuleBuilder {

    private String modeName;

    private String version;

    private boolean isRun;

    private String whiteListMD5;

    private int businessType;

    public IMRuleBuilder setModeName(String modeName) {
        this.modeName = modeName;
        return this;
    }

    public IMRuleBuilder setVersion(String version) {
        this.version = version;
        return this;
    }

    public IMRuleBuilder setRun(boolean run) {
        isRun = run;
        return this;
    }

    public IMRuleBuilder setWhiteListMD5(String whiteListMD5) {
        this.whiteListMD5 = whiteListMD5;
        return this;
    }

    public int getBusinessType() {
        return businessType;
    }

    public IMRuleBuilder setBusinessType(int businessType) {
        this.businessType = businessType;
        return this;
    }

    /**
     * Unset fields keep Java defaults: null strings, a false run flag and business type 0.
     */
    public IMRule build () {
        return new IMRule(businessType, modeName, version, isRun, whiteListMD5);
    }
}
