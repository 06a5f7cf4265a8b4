/*
 * Pairs a bound app's package name with the PushCallback that app supplies. Both fields are public
 * and final, so a pair is fixed once built and is read directly.
 */
package com.brirevan.im.core.app.bean;

import com.brirevan.i3launcher.PushCallback;

/**
 * 保存绑定应用的包名及其推送回调
 */
public class PushCallbackBean {

    private static final String TAG = "PushCallbackBean";

    public final String bindPkgName; //绑定应用的包名
    public final PushCallback pushCallback; //绑定应用实现的推送回调

    public PushCallbackBean(String bindPkgName, PushCallback pushCallback) {
        this.bindPkgName = bindPkgName;
        this.pushCallback = pushCallback;
    }

    @Override
    public String toString() {
        return "PushCallbackBean{" +
                "bindPkgName='" + bindPkgName + '\'' +
                ", pushCallback=" + pushCallback +
                '}';
    }
}
