/*
 * Holds two automated-test switches, one for tcpdump and one for the modem log, as nullable
 * Integers with accessors and a logging toString.
 */
package com.brirevan.i3launcher.module.im.bean;

/*******************************************************************************
 * Description: 自动化测试相关开关 tcpdump modemlog
 ******************************************************************************/
public class ImAutoTest {

    /**
     * Boxed, so an unset switch stays null and can be told apart from 0.
     */
    private Integer tcpdump;

    private Integer modemlog;

    public Integer getTcpdump() {
        return tcpdump;
    }

    public void setTcpdump(Integer tcpdump) {
        this.tcpdump = tcpdump;
    }

    public Integer getModemlog() {
        return modemlog;
    }

    public void setModemlog(Integer modemlog) {
        this.modemlog = modemlog;
    }

    @Override
    public String toString() {
        return "ImAutoTest{" +
                "tcpdump=" + tcpdump +
                ", modemlog=" + modemlog +
                '}';
    }
}
