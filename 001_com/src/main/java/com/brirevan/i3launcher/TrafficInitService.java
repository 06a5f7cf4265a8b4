package com.brirevan.i3launcher;

/**
 * @describe init配置交互服务
 */

public interface TrafficInitService {
    /**
     * init配置流量阈值和流量重置日配置
     */
    void initConfig(String value, boolean setByWatch);
}
