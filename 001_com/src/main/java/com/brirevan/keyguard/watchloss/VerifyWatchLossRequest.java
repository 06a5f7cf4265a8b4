/*
 * Request body for verifyWatchLossCode, carrying a watch's bind number, its numeric id and the
 * code to check. The no-argument constructor and setters let the fields be filled one by one, and
 * toString lists all three.
 */
package com.brirevan.keyguard.watchloss;

/**
 * <p> 验证手表解除防丢验证码请求
 */
public class VerifyWatchLossRequest {

    private String bindNumber;
    private long number;
    private int identifyCode;

    public VerifyWatchLossRequest() {
    }

    /**
     * watchAccount is stored as bindNumber and wId as number, so the fields are named differently
     * from the parameters.
     */
    public VerifyWatchLossRequest(String watchAccount, long wId, int identifyCode) {
        this.bindNumber = watchAccount;
        this.number = wId;
        this.identifyCode = identifyCode;
    }

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    public int getIdentifyCode() {
        return identifyCode;
    }

    public void setIdentifyCode(int identifyCode) {
        this.identifyCode = identifyCode;
    }

    @Override
    public String toString() {
        return "VerifyWatchLossRequest{" +
                "bindNumber='" + bindNumber + '\'' +
                ", number=" + number +
                ", identifyCode=" + identifyCode +
                '}';
    }
}
