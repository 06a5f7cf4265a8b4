/*
 * Request body for sendRandCode in ICodeVerifyHttp, holding only the number the code is sent to.
 * The constructor sets it and setBindNumber can replace it.
 */
package com.brirevan.systemui.pop.bean;

/**
 * 发送验证码请求参数
 */

public class SendRandCodeBean {

    /**
     * 绑定的号码
     */
    private String bindNumber;

    public SendRandCodeBean(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    @Override
    public String toString() {
        return "SendRandCodeBean{" +
                "bindNumber='" + bindNumber + '\'' +
                '}';
    }
}
