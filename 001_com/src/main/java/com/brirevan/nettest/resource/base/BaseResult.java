/*
 * Common part of every test result: a message, an optional throwable and a JSONObject that starts
 * empty. The constructor is protected, so results are made through subclasses or this package.
 */
package com.brirevan.nettest.resource.base;

import java.io.Serializable;

import org.json.JSONObject;

public class BaseResult implements Serializable {

    protected String msg;
    protected Throwable mThrowable;

    public JSONObject jsonObject;

    protected BaseResult(){
        jsonObject = new JSONObject();
    }

    public JSONObject toJSONObject() {
        return jsonObject;
    }

    public Throwable getThrowable() {
        return mThrowable;
    }

    public void setThrowable(Throwable throwable) {
        this.mThrowable = throwable;
    }
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
