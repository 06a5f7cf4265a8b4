package com.brirevan.negativescreen.data.shortcutv2.net;

/**
 * @desc ：广告相关常量
 */
public class AdvertiseConstant {

    //上一次广告的版本号
    public static final String ADVERTISE_LAST_VERSION = "advertise_lastVersion";
    //当前广告的版本号
    public static final String ADVERTISE_CURRENT_VERSION = "advertise_currentVersion";
    //广告数据的JSON
    public static final String ADVERTISE_JSON =  "advertise_json";
    //广告数据更新时间
    public static final String ADVERTISE_TIME = "advertise_time";



}
