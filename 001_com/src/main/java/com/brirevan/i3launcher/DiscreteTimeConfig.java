package com.brirevan.i3launcher;

/**
 * 离散时间配置：手表联网初始化时，是否跳过为分散服务器压力而加的随机等待
 */
public class DiscreteTimeConfig {

    /** 为 true 时立即请求，不做离散等待 */
    public static volatile boolean ignoreDiscreteTime = false;
}
