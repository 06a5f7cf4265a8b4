package com.brirevan.i3launcher.module.im.bean;

/**
 * Description: 推送外层，data为内层业务数据的JSON字符串
 */
@SuppressWarnings("unused")
public class ImPushData {

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "ImPushData{" +
                "data='" + data + '\'' +
                '}';
    }
}
