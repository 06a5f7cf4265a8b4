package com.brirevan.business.iot.bean;

/**
 * 隐藏设备引导快捷方式，携带其高度
 */
public class HideGuideEvent {

    private final int height;

    public HideGuideEvent(int height) {
        this.height = height;
    }
}
