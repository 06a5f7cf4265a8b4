/*
 * Gson-mapped value object that records a device's model, firmware, account info and account type.
 * The constructor sets every field once, and the getters expose them.
 */
package com.brirevan.i3launcher;

import com.google.gson.annotations.SerializedName;

public class DeviceInfo4 {
    @SerializedName("model")
    private final String model;
    @SerializedName("accountInfo")
    private final String accountInfo;
    /**
     * The Java field firmware maps to the JSON key firemware, so renaming the field leaves the
     * serialized form unchanged.
     */
    @SerializedName("firemware")
    private final String firmware;
    /**
     * Using the boxed Integer rather than int lets accountType be null.
     */
    @SerializedName("accountType")
    private final Integer accountType;

    public DeviceInfo4(String model, String accountInfo, String firemware, Integer accountType) {
        this.model = model;
        this.accountInfo = accountInfo;
        this.firmware = firemware;
        this.accountType = accountType;
    }

    public String getModel() {
        return model;
    }

    public String getAccountInfo() {
        return accountInfo;
    }

    public String getFirmware() {
        return firmware;
    }

    public Integer getAccountType() {
        return accountType;
    }
}
