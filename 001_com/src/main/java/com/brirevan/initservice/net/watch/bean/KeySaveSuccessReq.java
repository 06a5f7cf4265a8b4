/*
 * Wraps a single bound phone number in a getter and setter pair, with no other state.
 */
package com.brirevan.initservice.net.watch.bean;

public class KeySaveSuccessReq {
    //绑定号码
    private String bindNumber;

    public String getBindNumber() {
        return bindNumber;
    }

    public void setBindNumber(String bindNumber) {
        this.bindNumber = bindNumber;
    }
}
