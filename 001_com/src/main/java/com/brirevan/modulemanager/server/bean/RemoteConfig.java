/*
 * Plain data holder with four properties: mo is a primitive int that defaults to 0.
 */
package com.brirevan.modulemanager.server.bean;

public class RemoteConfig {
    private int mo;
    /**
     * di is boxed, so unlike mo it can be null, as t and ex can.
     */
    private Integer di;
    private String t;
    private String ex;

    public int getMo() {
        return mo;
    }

    public void setMo(int mo) {
        this.mo = mo;
    }

    public Integer getDi() {
        return di;
    }

    public void setDi(Integer di) {
        this.di = di;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }
}
