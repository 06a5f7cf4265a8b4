/*
 * Request body for removeWatchLoss, holding a watch's bind number and numeric id; it has the same
 * first two fields as VerifyWatchLossRequest but no code.
 */
package com.brirevan.keyguard.watchloss;

/**
 * <p> 手表解除防丢请求
 */
public class WatchLossBeanRequest {

    private String bindNumber;
    private long number;

    public WatchLossBeanRequest() {
    }

    /**
     * watchAccount becomes bindNumber and wId becomes number.
     */
    public WatchLossBeanRequest(String watchAccount, long wId) {
        this.bindNumber = watchAccount;
        this.number = wId;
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

    @Override
    public String toString() {
        return "WatchLossBeanRequest{" +
                "bindNumber='" + bindNumber + '\'' +
                ", number=" + number +
                '}';
    }
}
