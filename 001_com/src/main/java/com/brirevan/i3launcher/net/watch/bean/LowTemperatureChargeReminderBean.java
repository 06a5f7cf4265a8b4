/*
 * Holds the reply to the low-temperature quick-charge reminder request: a string code and
 * description, plus loosely typed Object fields that are kept as received and only pass through
 * getters, setters and toString.
 */
package com.brirevan.i3launcher.net.watch.bean;

/**
 * 低温急充提醒返回实体
 */
public class LowTemperatureChargeReminderBean {

    private String code;
    private String desc;
    private Object pushError;
    /**
     * A primitive int, so it reads 0 when the reply carries no value for it.
     */
    private int dv;
    private Object errorSN;
    private Object serverGreyCode;
    private Object page;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getPushError() {
        return pushError;
    }

    public void setPushError(Object pushError) {
        this.pushError = pushError;
    }

    public int getDv() {
        return dv;
    }

    public void setDv(int dv) {
        this.dv = dv;
    }

    public Object getErrorSN() {
        return errorSN;
    }

    public void setErrorSN(Object errorSN) {
        this.errorSN = errorSN;
    }

    public Object getServerGreyCode() {
        return serverGreyCode;
    }

    public void setServerGreyCode(Object serverGreyCode) {
        this.serverGreyCode = serverGreyCode;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    @Override
    public String toString() {
        // Strings are quoted in the output while Object fields print through their own toString,
        // so an absent object prints as a bare null.
        return "LowTemperatureChargeReminderBean{" +
                "code='" + code + '\'' +
                ", desc='" + desc + '\'' +
                ", pushError=" + pushError +
                ", dv=" + dv +
                ", errorSN=" + errorSN +
                ", serverGreyCode=" + serverGreyCode +
                ", page=" + page +
                '}';
    }
}
