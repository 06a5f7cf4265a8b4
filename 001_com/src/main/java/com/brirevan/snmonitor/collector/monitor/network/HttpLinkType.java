package com.brirevan.snmonitor.collector.monitor.network;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 网络请求类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface HttpLinkType {

    /**
     * 请求开始
     */
    int CALL_START = 1;
    /**
     * DNS 解析开始
     */
    int DNS_START = 2;
    /**
     * DNS 解析结束
     */
    int DNS_END = 3;
    /**
     * 开始创建连接
     */
    int CONNECT_START = 4;
    /**
     * 创建连接成功
     */
    int CONNECT_END = 5;
    /**
     * 创建连接失败
     */
    int CONNECT_FAILED = 6;
    /**
     * 连接被释放
     */
    int CONNECTION_RELEASED = 7;

    /**
     * 请求内容写入结束
     */
    int REQUEST_BODY_END = 8;

    /**
     * 响应内容读取完毕
     */
    int RESPONSE_BODY_END = 9;

    /**
     * 请求结束
     */
    int CALL_END = 10;
}
