/*
 * Request body for getBindRandCode, built with a bind number and a bind status. The number can be
 * replaced later, but bindStatus has no getter or setter.
 */
package com.brirevan.systemui.pop.bean;

/**
 * 获取绑定随机码请求参数
 */
public class RandCodeBean {

    /**
     * 绑定的号码
     */
    private String bindNumber;

    /**
     * 绑定状态
     */
    private String bindStatus;

    public RandCodeBean(String bindNumber, String bindStatus) {
        this.bindNumber = bindNumber;
        this.bindStatus = bindStatus;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    @Override
    public String toString() {
        // Returns Object's default form, the class name and hash, not the field values.
        return super.toString();
    }
}
