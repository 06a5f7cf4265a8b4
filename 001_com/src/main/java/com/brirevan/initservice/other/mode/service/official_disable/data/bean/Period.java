package com.brirevan.initservice.other.mode.service.official_disable.data.bean;

/**
 * 官方禁用的一个时间段，s 开始，e 结束。
 */
public class Period {

    private String s;

    private String e;

    public String getS() {
        return s;
    }

    public void setS(String s) {
        this.s = s;
    }

    public String getE() {
        return e;
    }

    public void setE(String e) {
        this.e = e;
    }

    @Override
    public String toString() {
        return "Period{"
                + "s=" + s
                + ", e=" + e
                + '}';
    }
}
