/*
 * Lists Android system property names as public static final strings. By Android's naming rules,
 * persist. names keep their values across reboots and ro. names such as trafficSplitProperty can
 * be set only once. The sys. names here, such as unlockAttachProperty, are neither and are cleared
 * on reboot.
 */
package com.brirevan.i3launcher;

/**
 * 系统属性键常量
 */
public class SystemPropertyKeys {
    /**
     * 是否启用LeakCanary内存泄漏检测
     */
    public static final String enableLeakCanaryProperty = "persist.sys.enable_leak_canary";
    /**
     * 解锁附加状态
     */
    public static final String unlockAttachProperty = "sys.unlock.attach";
    /**
     * 是否启用密码解锁功能
     */
    public static final String passwordUnlockProperty = "persist.sys.password.unlock";
    /**
     * IP防火墙
     */
    public static final String ipFirewallProperty = "persist.sys.ip_firewall";
    /**
     * 低流量模式
     */
    public static final String lowTrafficProperty = "persist.sys.lowtraffic";
    /**
     * Property names are matched as exact text, so every dotted segment must be spelled the same
     * wherever the property is written.
     */
    public static final String mobileHandCloseProperty = "persist.sys.mobile.hand.close";
    /**
     * 用户关闭蓝牙
     */
    public static final String userCloseBleProperty = "persist.sys.user.close.ble";
    /**
     * 上一次的蓝牙开关状态
     */
    public static final String lastBtStateProperty = "persist.sys.last.bt.state";
    /**
     * 人脸解锁开关
     */
    public static final String faceUnlockSwitchProperty = "persist.sys.face.unlock.switch";
    /**
     * 录入人脸数据
     */
    public static final String enrollFaceDataProperty = "persist.sys.enroll.face.data";
    /**
     * 当前人脸识别SDK名称
     */
    public static final String faceUnlockSdkNameProperty = "persist.sys.face.unlock.sdk.name.current";
    /**
     * 热点名称
     */
    public static final String hotspotNameProperty = "persist.sys.hotspot.name";
    /**
     * 热点密码
     */
    public static final String hotspotPasswordProperty = "persist.sys.hotspot.password";
    /**
     * 流量拆分的配置属性
     */
    public static final String trafficSplitProperty = "ro.xtc.traffic_split";
    /**
     * 密码锁
     */
    public static final String passwordLockProperty = "persist.sys.passwordlock";

}
