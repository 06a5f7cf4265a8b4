package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.push.heartbeat.DetectRecord;

/**
 * Contract the heartbeat states use to schedule and cancel the heartbeat alarm, send a heartbeat,
 * drop the connection, and read or persist the DetectRecord of a network.
 */
public interface DetectAction {
    /**
     * Values passed to setPlatform. They are forwarded unchanged to DetectInfoManager.
     */
    int PLATFORM_DEFAULT = 0;
    int PLATFORM_ALARM = 1;
    int PLATFORM_JOB = 2;
    int PLATFORM_WORKER = 3;

    /**
     * 取消该动作的所有调度
     *
     * @param context
     */
    void cancelHeartbeat(Context context);

    /**
     * 设置当前使用的平台
     */
    void setPlatform(int platform);

    /**
     * 执行某动作的调度
     *
     * @param currentStateStr 当前状态名称
     * @param period          延时时间
     * @param triggerAtMillis 执行时间
     */
    void scheduleHeartbeat(String currentStateStr, long period, long triggerAtMillis);

    /**
     * 先发送请求
     *
     * @param callback 回调
     */
    void startRequest(ResponseCallback callback);

    /**
     * 断开连接
     *
     * @param context
     */
    void disconnect(Context context, int reason);

    /**
     * @return 返回心跳间隔时间
     */
    long getHeartbeatInterval();

    /**
     * @return 当前连接已保持的时长
     */
    long getConnectedDuration();

    /**
     * 是否处于连接激活状态
     *
     * @return
     */
    boolean isActive();

    /**
     * 更新记录
     */
    void updateRecord(Context context, DetectRecord detectRecord);

    /**
     * 查询记录
     */
    DetectRecord queryRecord(Context context, String networkTag);

    /**
     * 根据当前情况重新更新record
     *
     * @param detectRecord
     */
    void refreshRecord(Context context, DetectRecord detectRecord);

    /**
     * 根据传进来的参数重置DetectRecord
     *
     * @param detectRecord
     */
    void resetRecord(Context context, DetectRecord detectRecord);
}
