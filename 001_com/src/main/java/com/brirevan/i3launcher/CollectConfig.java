/*
 * Mutable public settings for data collection, shared through CollectConfigManager.getConfig().
 * Each field starts from its own initializer, and sessionTimeout has none, so it starts at 0.
 */
package com.brirevan.i3launcher;

/**
 * 数据收集的配置
 */
public class CollectConfig {

    public boolean enabled = true;
    /** 是否多线程收集，强制上传 */
    public boolean forceUpload = false;

    /** 是否实时收集信息 */
    public boolean realtimeCollect = false;
    /** 在后台是否收集信息 */
    public boolean backgroundCollect = false;
    /**
     * 间隔多少时间收集一次数据，可能只是针对某类数据
     */
    public long intervalMillis = 30 * 1000;
    /** 会话超时时间（毫秒） */
    public long sessionTimeout;
    /** 是否默认收集crash */
    public boolean crashReport = false;

    /**
     * Off by default, like crashReport. Nothing in this class reads or acts on either flag.
     */
    public boolean odexEnabled = false;
    // 黑名单白名单
    public final CollectFilterConfig filterConfig = new CollectFilterConfig();

    public boolean appListEnabled = true;

    /**
     * Empty by default. Nothing in this class fills it in.
     */
    public String collectUrl = "";
}
