package com.brirevan.initservice.receiver.bean;

/**
 * IM 通知的 Android 部分。
 */
public class ImAndroid {

    @Override
    public String toString() {
        return "ImAndroid{"
                + '}';
    }
}
