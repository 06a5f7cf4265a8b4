/*
 * Holds the server's reply to the bind random-code request: the code, its validity timestamp and a
 * bind status string. All three are set once in the constructor and are only read afterwards.
 */
package com.brirevan.systemui.pop.bean;

import android.text.TextUtils;

/**
 * 扫码绑定验证响应实体
 */
public class BindRandCodeResponse {

    /**
     * 验证码
     */
    private String randcode;

    /**
     * 随机码有效时间戳
     */
    private String effectiveTime;

    /**
     * 绑定状态
     */
    private String bindStatus;

    public BindRandCodeResponse(String randcode, String effectiveTime, String bindStatus) {
        this.randcode = randcode;
        this.effectiveTime = effectiveTime;
        this.bindStatus = bindStatus;
    }

    public String getRandcode() {
        return randcode;
    }

    public String getEffectiveTime() {
        return effectiveTime;
    }

    public String getBindStatus() {
        return bindStatus;
    }

    /**
     * True only when bindStatus is exactly "1". Null or empty gives false, and so does any other
     * text, such as "0" or " 1".
     */
    public boolean isBind() {
        return !TextUtils.isEmpty(bindStatus) && bindStatus.equals("1");
    }

    @Override
    public String toString() {
        return "BindRandCodeResponse{" +
                "randcode='" + randcode + '\'' +
                ", effectiveTime='" + effectiveTime + '\'' +
                ", bindStatus='" + bindStatus + '\'' +
                '}';
    }
}
