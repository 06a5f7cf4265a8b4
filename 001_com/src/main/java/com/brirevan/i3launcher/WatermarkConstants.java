/*
 * Shared constants for the watermark feature. They cover the module name, the scheme, open/closed
 * status values 1 and 0, the provider authority, the switch key, and event names for querying or
 * updating the switch and querying visibility.
 */
package com.brirevan.i3launcher;

/**
 * 功能：水印公共常量
 */
public interface WatermarkConstants {
    /**
     * 水印组件名
     */
    String WATERMARK_MODULE = "watermark";

    /**
     * 水印Scheme
     */
    String WATERMARK_SCHEME = "xtc-watermark";

    /**
     * 水印启闭状态
     */
    interface WatermarkStatus
    {
        /**
         * 水印关闭
         */
        int STATUS_CLOSED = 0;

        /**
         * 水印开启
         */
        int STATUS_OPEN = 1;
    }

    interface WatermarkProvider {
        String AUTHORITY = "com.brirevan.camera.provider.watermark";
    }

    interface WatermarkSwitch {
        String SWITCH_KEY = "watermark_switch";
    }

    /**
     * 水印启闭事件定义
     */
    interface WatermarkSwitchEvent
    {
        /**
         * 查询水印启闭事件
         */
        String QUERY_SWITCH = "query_watermark_switch";

        /**
         * 更改水印启闭事件
         */
        String UPDATE_SWITCH = "update_watermark_switch";

        /**
         * 查询水印页面是否可见
         */
        String QUERY_VISIBLE = "query_watermark_visible";
    }
}
