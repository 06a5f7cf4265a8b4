/*
 * Constant key names for persistent storage and relative names for file reads and writes. Nothing
 * here reads or writes by itself.
 */
package com.brirevan.i3launcher;

/**
 * 永久存储的key值
 */
public class StorageKeys {
    public static final String PHONE_CHANNEL_ID_KEY = "phone_channelId"; // phoneSDK需要的channelId
    public static final String WATCH_BIND_NUMBER_KEY = "watch_bindNumber"; // 绑定号码
    public static final String WATCH_OS_VER_KEY = "watch_osVer"; // 手表版本号
    public static final String USER_INFO_KEY = "userInfo"; // 用户信息
    public static final String COLLECT_WATCH_ID_KEY = "collect_watchId"; // watchId
    public static final String CRASH_INFO_KEY = "crashInfo"; // crash信息
    public static final String ODEX_INFO_KEY = "odexInfo"; // odex信息

    /**
     * BIG_DATA_PATH and CONFIG_FILE_PATH begin with a slash, so they can be appended straight to a
     * directory string. BASE_ATTR_INFO_FILE has no slash and needs its own separator.
     */
    public static final String BIG_DATA_PATH = "/BigData"; // 对于文件读写
    public static final String CONFIG_FILE_PATH = "/config.txt"; // 配置文件
    public static final String BASE_ATTR_INFO_FILE = "BaseAttrInfo.txt"; // 基础属性信息
}
