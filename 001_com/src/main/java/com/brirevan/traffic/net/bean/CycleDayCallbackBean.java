/*
 * Request body for cycleDayCallback: a watch id and an int balance date, set through the
 * two-argument constructor or the setters.
 */
package com.brirevan.traffic.net.bean;

public class CycleDayCallbackBean {

    private String watchId;

    private int balanceDate;

    public CycleDayCallbackBean() {
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public CycleDayCallbackBean(String watchId, Integer balanceDate) {
        this.watchId = watchId;
        this.balanceDate = balanceDate;
    }

    public String getWatchId() {
        return watchId;
    }

    public void setWatchId(String watchId) {
        this.watchId = watchId;
    }

    public int getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(int balanceDate) {
        this.balanceDate = balanceDate;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("CycleDayCallbackBean{");
        sb.append("watchId='").append(watchId).append('\'');
        sb.append(", balanceDate=").append(balanceDate);
        sb.append('}');
        return sb.toString();
    }
}
