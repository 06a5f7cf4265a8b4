package com.brirevan.headset.entity;

/**
 * 耳机听力保护设置（服务器下发，本地以 JSON 保存）
 */
public class SettingEntity {

    /** 是否开启安全音量 */
    private boolean safe;

    /** 安全音量值 (dB) */
    private int safeValue;

    /** 是否开启使用时长提醒 */
    private boolean warn;

    /** 提醒时长 (分钟)，0 为不提醒 */
    private int warnTime;

    public SettingEntity(boolean safe, int safeValue, boolean warn, int warnTime) {
        this.safe = safe;
        this.safeValue = safeValue;
        this.warn = warn;
        this.warnTime = warnTime;
    }

    public boolean isSafe() {
        return safe;
    }

    public int getSafeValue() {
        return safeValue;
    }

    public int getWarnTime() {
        return warnTime;
    }

    @Override
    public String toString() {
        return "SettingEntity{safe=" + safe + ", safeValue=" + safeValue + ", warn=" + warn + ", warnTime="
                + warnTime + "}";
    }
}
