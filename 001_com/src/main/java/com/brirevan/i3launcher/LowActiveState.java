/*
 * Drives the low-activity phase of the heartbeat state machine. Entering the state, each
 * successful heartbeat and each incoming command either schedule the next heartbeat at the detect
 * config's minimum interval or hand control to another state. On success, the heartbeat is counted
 * and the state moves to heartbeatState if the app is active; otherwise refreshRecord re-reads the
 * detect record and continueOrFinish decides. A failure resets the count and asks the record store
 * to disconnect.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;

/**
 * 低活跃状态,按探测配置的最短心跳间隔发送心跳(由心跳配置决定)
 * 尽快检测网络是否稳定
 */
public class LowActiveState extends HeartState {
    private static final String TAG = LogTag.tag("LowActiveState");

    @Override
    protected void onEnterState() {
        super.onEnterState();
        continueOrFinish(refreshRecord());
    }

    private void scheduleDetect(DetectRecord detectRecord) {
        // The trigger time is on the elapsed-realtime clock: at 1,000,000 ms with minHeart 30,000
        // it is 1,030,000. It is stored in the heart params and passed, with the interval, to the
        // record store's scheduler.
        long interval = minHeartInterval(detectRecord);
        long triggerAtMillis = SystemClock.elapsedRealtime() + interval;
        heartContext.getHeartParams().setHeartbeatTime(triggerAtMillis);
        heartContext.getRecordStore().scheduleHeartbeat(heartContext.getCurrentStateName(), interval, triggerAtMillis);
    }

    private long minHeartInterval(DetectRecord detectRecord) {
        return detectRecord.getDetectConfig().getMinHeart();
    }

    @Override
    public void onResult(boolean isSuccess, Exception exception) {
        if (isSuccess) {
            increaseHeartbeatCount();
            if (isAppActive()) {
                // No low-active alarm is scheduled on this path, so an active app ends detection
                // here.
                changeState(heartContext.heartbeatState, "OUT_REASON_USER_ACTIVE");
            } else {
                DetectRecord record = refreshRecord();
                Logger.debug(TAG, "current detectRecord: " + record.toString());
                continueOrFinish(record);
            }
        } else {
            resetHeartbeatCount();
            heartContext.getRecordStore().disconnect(heartContext.getAppContext(), 2);
        }
    }

    /**
     * 继续或结束;如果心跳重试还没成功继续。
     * 否则跳转到稳定状态。
     */
    private void continueOrFinish(DetectRecord record) {
        // Any one of these three conditions moves the state to userActiveState. Only when all
        // three are false is another minimum-interval heartbeat scheduled.
        if (isHeartbeatPending() || heartContext.isCloseLowActiveState() || record.isStable()) {
            Logger.debug("short heartbeat is finished,connected duration:" + heartContext.getRecordStore().getConnectedDuration()
                    + ",short heart count:" + getHeartbeatCount()
                    + ",isCloseLowActiveState:" + heartContext.isCloseLowActiveState());
            changeState(heartContext.userActiveState, "out_reason_net_stable");
        } else {
            scheduleDetect(record);
        }
    }

    /**
     * 更新当前的探测记录，如果网络切换了，重置心跳计数和时间
     */
    private DetectRecord refreshRecord() {
        DetectRecord record = heartContext.getDetectRecord();
        String currentNetwork = NetUtil.getNetworkTag(heartContext.getAppContext());
        if (!record.getNetworkTag().equals(currentNetwork)) {
            Logger.warning(TAG, "network changed on lowActive state,new networkTag: " + currentNetwork + ", old networkTag: " + record.getNetworkTag());
            // The params key is switched to the current tag before the record is fetched again,
            // and the heartbeat count restarts for the new network.
            heartContext.getHeartParams().setKey(currentNetwork);
            record = heartContext.getDetectRecord();
            resetHeartbeatCount();
            Logger.debug(TAG, "intoTime reset to : " + heartStateEnterTime);
        }
        return record;
    }

    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    public void onCommand(int command) {
        Logger.info(TAG, "read data,command:" + command + ",reset heartbeat alarm");
        // Incoming data re-arms the alarm from now, pushing the next heartbeat a full minimum
        // interval away; refreshRecord is not run on this path.
        scheduleDetect(heartContext.getDetectRecord());
    }
}
