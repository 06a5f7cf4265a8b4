/*
 * Enumerates wake-lock purposes, each pairing a lock tag with a hold timeout: 10000 ms for the
 * network, push, DNS and scheduler entries, 75000 for TCP connect, 2000 for TCP reads, 25000 for
 * heartbeat and 60000 for the generic timeout.
 */
package com.brirevan.im.core.common.manager;

/**
 * WakeLock 类型，包含锁的 tag 与超时时间（毫秒）
 */
public enum WakeLockType {
    NET_ON("IM_WAKE_LOCK_NET_ON", 10 * 1000), //网络开启锁的时间
    NET_ID_CHANGE("IM_WAKE_LOCK_NET_ID_CHANGE", 10 * 1000),//网络 id 改变

    SWITCH_PUSH_SATE("IM_WAKE_LOCK_SWITCH_PUSH_SATE", 10 * 1000),

    PUSH_SERVICE_CREATE("IM_WAKE_LOCK_PUSH_SERVICE_CREATE", 10 * 1000),

    HTTP_DNS_TIMEOUT("IM_WAKE_LOCK_HTTP_DNS_TIMEOUT", 10 * 1000),

    TCP_CONNECT("IM_WAKE_LOCK_TCP_CONNECT", 75 * 1000), //TCP连接锁

    TCP_READ("IM_WAKE_LOCK_TCP_READ", 2 * 1000), //TCP读取锁

    TCP_READ_SPRD("IM_WAKE_LOCK_TCP_READ_SPRD", 2 * 1000), //TCP读取锁

    ALARM_SCHEDULER("IM_WAKE_LOCK_ALARM_SCHEDULER", 10 * 1000),//定时器任务锁时间

    HEART_BEAT("IM_WAKE_LOCK_HEART_BEAT", 25 * 1000),//心跳锁时间

    TIME_OUT("IM_WAKE_TIME_OUT", 60 * 1000);//超时锁，60s

    /**
     * Distinct from Enum.name(): NET_ON.name() returns "NET_ON", while the field NET_ON.name holds
     * the tag string.
     */
    public String name;

    public long timeout;

    WakeLockType(String name, long timeout) {
        this.name = name;
        this.timeout = timeout;
    }

}
