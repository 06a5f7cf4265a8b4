package com.brirevan.initservice.other.mode.module;

/**
 * 发给 IM 服务器的模式拦截规则状态。
 */
public class LongBatteryMessage {

    private String mode;

    private String version;

    private String whiteListMD5;

    private String status;

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setWhiteListMD5(String whiteListMD5) {
        this.whiteListMD5 = whiteListMD5;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "LongBatteryMessage{"
                + "mode=" + mode
                + ", version=" + version
                + ", whiteListMD5=" + whiteListMD5
                + ", status=" + status
                + '}';
    }
}
