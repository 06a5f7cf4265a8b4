/*
 * Wraps a single ImAndroid value in the android field, exposed through a getter and setter and
 * printed by toString.
 */
package com.brirevan.initservice.receiver.bean;

public class ImNotification{

    /**
     * im消息的内容
     * */
    private ImAndroid android;

    public ImAndroid getAndroid() {
        return android;
    }

    public void setAndroid(ImAndroid android) {
        this.android = android;
    }

    @Override
    public String toString() {
        return "ImNotification{" +
                "android=" + android +
                '}';
    }
}
