/*
 * Runs the stable heartbeat phase. On entry, and after each successful heartbeat that passes the
 * record checks, it re-arms an alarm at the record's current heart interval. After a success,
 * checkStableHeart saves the record and follows a network-tag change. It then leaves the state on
 * expiry, on the cmcc-network rule, or when the record is no longer stable; leaveStable chooses
 * the next state by app activity. Failures are counted by onStableFailure before a disconnect is
 * requested.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;

/**
 * 稳定态
 * 这个状态会采用稳定心跳间隔来发送心跳，
 * 比如ｎ分钟发送一次心跳,下次心跳到来前,不做任何操作。
 */
public class StableState extends HeartState {
    private static final String TAG = LogTag.tag("StableState");

    @Override
    protected void onEnterState() {
        super.onEnterState();
        // The cmcc retry flag is cleared on every entry; only the cmcc branch of checkStableHeart
        // sets it to true.
        heartContext.setCmccRetry(false);
        scheduleStableAlarm(heartContext.getDetectRecord());
    }

    private long currentHeartInterval(DetectRecord record) {
        return record.getCurHeart();
    }

    /**
     * 检查稳定的心跳是否合理
     */
    private void checkStableHeart(boolean isSuccess) {
        if (isSuccess) {
            sendExtraHeartbeat();
        }
        DetectRecord record = heartContext.getDetectRecord();
        String currentNetwork = NetUtil.getNetworkTag(heartContext.getAppContext());
        // check network changed
        if (null != record.getNetworkTag() && !record.getNetworkTag().equals(currentNetwork)) {
            Logger.warning(TAG, "network changed on stable state,new networkTag: " + currentNetwork + ", old networkTag: " + record.getNetworkTag());
            heartContext.getHeartParams().setKey(currentNetwork);
            record = heartContext.getDetectRecord();
        }
        // check 数据是否过期
        long now = System.currentTimeMillis();
        // Expiry is checked in wall-clock milliseconds, while alarm scheduling uses elapsed
        // realtime.
        if (record.getExpiryDate() < now) {
            Logger.debug(TAG, " detectRecord is expiry, expiryData: " + record.getExpiryDate() + "\u3000current time: " + now);
            heartContext.setCmccRetry(false);
            // 数据过期
            markUnstable(record);
            Logger.debug(TAG, " update on stable expiry,detectRecord: " + record.toString());
            heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
            leaveStable("OUT_REASON_HEART_EXPIRY", record);
            return;
        }

        // Time spent in this state on the elapsed-realtime clock, measured from
        // heartStateEnterTime.
        long interval = SystemClock.elapsedRealtime() - heartStateEnterTime;
        int retryCount = record.getRetryCount();
        // check 如果是cmmc网络，稳定态直接无效
        if (NetUtil.isCmmcNet(heartContext.getAppContext(), currentNetwork)
                && record.getCurHeart() <= 310000
                && interval >= 60 * 60 * 1000// 1hour
                && retryCount < 1) {
            Logger.warning(TAG, "cmcc net stabled heart " + record.getCurHeart()
                    + " is not right,retryCount:" + retryCount);
            // Example: on a network NetUtil reports as cmcc, with curHeart 300,000 ≤ 310,000,
            // 3,600,000 ms spent in this state and retryCount 0, the count becomes 1 and the cmcc
            // retry flag is set. The record is then marked unstable, saved, and the state is left.
            record.setRetryCount(retryCount + 1);
            if (record.getRetryCount() == 1) {
                heartContext.setCmccRetry(true);
            } else {
                heartContext.setCmccRetry(false);
            }
            markUnstable(record);
            Logger.debug(TAG, " update on cmcc net retry,detectRecord: " + record.toString());
            heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
            leaveStable("out_reason_heart_unstable", record);
            return;
        }

        // Reached only when neither expiry nor the cmcc rule applied.
        if (!record.isStable()) {// 记录不稳定
            leaveStable("out_reason_heart_unstable", record);
            return;
        }

        scheduleStableAlarm(record);
    }

    /**
     * 将记录标记为不稳定
     */
    private void markUnstable(DetectRecord record) {
        // Clears the stable and short-step flags and the failed and adapt-detect counters, sets
        // the unstable start to the wall clock and zeroes the stable start. Callers save the
        // record themselves.
        record.setStable(false);
        record.setShortStep(false);
        record.setUnStableStartTime(System.currentTimeMillis());
        record.setStableStartTime(0);
        record.setFailedCount(0);
        record.setAdaptDetectCount(0);
    }

    private void leaveStable(String heartStateExit, DetectRecord detectRecord) {
        Logger.debug(TAG, "leaveStable");
        if (isAppActive()) {
            // The exit reason is the caller's reason with an activity suffix appended, e.g.
            // "out_reason_heart_unstable" becomes
            // "out_reason_heart_unstableOUT_REASON_USER_ACTIVE".
            changeStateWithRecord(heartContext.heartbeatState, heartStateExit + "OUT_REASON_USER_ACTIVE", detectRecord);
        } else {
            changeStateWithRecord(heartContext.tcpConnectState, heartStateExit + "OUT_REASON_USER_INACTIVE", detectRecord);
        }
    }

    private void scheduleStableAlarm(DetectRecord record) {
        long interval = currentHeartInterval(record);
        // Example: with curHeart 270,000 at elapsed time 5,000,000 ms, the alarm triggers at
        // 5,270,000.
        long triggerAtMillis = SystemClock.elapsedRealtime() + interval;
        heartContext.getHeartParams().setHeartbeatTime(triggerAtMillis);
        heartContext.getRecordStore().scheduleHeartbeat(heartContext.getCurrentStateName(), interval, triggerAtMillis);
    }

    @Override
    public void onResult(boolean isSuccess, Exception exception) {
        if (isSuccess) {
            checkStableHeart(true);
        } else {
            // The failure is counted and saved before the disconnect request with code 1.
            onStableFailure();
            heartContext.getRecordStore().disconnect(heartContext.getAppContext(), 1);
        }
    }

    /**
     * 稳定态下心跳成功，重置失败计数并更新记录
     */
    private void sendExtraHeartbeat() {
        DetectRecord record = heartContext.getDetectRecord();
        // The count is cleared only while it is below the configured limit; at or above the limit
        // it is kept. The record is saved either way.
        if (record.getStableFailededCount() < record.getDetectConfig().getFailCountStable()) {
            Logger.debug(TAG, "reset stable failed count to 0");
            record.setStableFailededCount(0);
        }
        Logger.debug(TAG, " update on stable success,detectRecord: " + record.toString());
        // 刷新心跳记录。
        heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
    }

    /**
     * 稳定态下的心跳失败或断开。
     */
    private void onStableFailure() {
        DetectRecord record = heartContext.getDetectRecord();
        int stableFailedCount = record.getStableFailededCount() + 1;
        record.setStableFailededCount(stableFailedCount);
        // Example with failCountStable 3: the first and second failures only save the count, and
        // the third resets the record.
        if (stableFailedCount >= record.getDetectConfig().getFailCountStable()) {
            Logger.warning(TAG, "stable failed count is over,delete detectRecord:" + record);
            // 删除不稳定的历史记录
            int failCount = record.getFailedCount();
            // failedCount and stableStartTime are read before resetRecord so they can be copied
            // onto the fresh record if it comes back unstable.
            long stableStartTime = record.getStableStartTime();
            heartContext.getRecordStore().resetRecord(heartContext.getAppContext(), record);
            // 重新生成一条全新的记录。
            record = heartContext.getRecordStore().queryRecord(heartContext.getAppContext(), heartContext.getHeartParams().getKey());
            if (!record.isStable()) {
                record.setFailedCount(failCount);
                record.setStableStartTime(stableStartTime);
                record.setUnStableStartTime(System.currentTimeMillis());
                heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
            }
        } else {
            Logger.info(TAG, " update on stable failed ,detectRecord: " + record.toString());
            heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
        }
    }

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    public void onCommand(int command) {
        Logger.info(TAG, "read data,command:" + command + ",reset heartbeat alarm");
        // Incoming data re-arms the stable alarm from now without running the record checks.
        scheduleStableAlarm(heartContext.getDetectRecord());
    }
}
