/*
 * Wraps the balanceDate integer returned over IM, with a no-argument constructor, a value
 * constructor, accessors and toString.
 */
package com.brirevan.i3launcher.module.im.bean;

/**
 * Description: 接收的im 返回 balanceDate的Bean类
 */
@SuppressWarnings("unused")
public class ImCycleDayBean {

    private int balanceDate;

    /**
     * Leaves balanceDate at 0 until the setter is called.
     */
    public ImCycleDayBean() {
    }

    public ImCycleDayBean(int balanceDate) {
        this.balanceDate = balanceDate;
    }

    public int getBalanceDate() {
        return balanceDate;
    }

    public void setBalanceDate(int balanceDate) {
        this.balanceDate = balanceDate;
    }

    @Override
    public String toString() {
        return "ImCycleDayBean{" +
                "balanceDate=" + balanceDate +
                '}';
    }
}
