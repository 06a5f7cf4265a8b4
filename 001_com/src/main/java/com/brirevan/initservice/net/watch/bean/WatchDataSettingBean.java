/*
 * Holder of three int settings, each 0 in a new instance until its setter runs; toString prints
 * them as name=value pairs for logging.
 */
package com.brirevan.initservice.net.watch.bean;

public class WatchDataSettingBean {

    /**
     * Primitive ints, so none of the three can be null, and an unset value cannot be told apart
     * from an explicit 0.
     */
    private int threshold;
    private int dataSwitch;
    private int balanceDate;

    public int getThreshold() {
        return threshold;
    }

    public void setThreshold(int threshold) {
        this.threshold = threshold;
    }

    public int getDataSwitch() {
        return dataSwitch;
    }

    public void setDataSwitch(int dataSwitch) {
        this.dataSwitch = dataSwitch;
    }

    public int getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(int balanceDate) {
        this.balanceDate = balanceDate;
    }

    @Override
    public String toString() {
        return "WatchDataSettingBean{" +
                "threshold=" + threshold +
                ", dataSwitch=" + dataSwitch +
                ", balanceDate=" + balanceDate +
                '}';
    }
}
