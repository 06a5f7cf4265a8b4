/*
 * Keeps the heartbeat going while the app is active by re-arming one alarm through the record
 * store each time it enters the state, receives a command, or gets a successful reply. The delay
 * comes from the shared detect record, and the absolute trigger time is also written into the
 * shared heart params. On success, a changed network tag switches the heart params key and
 * re-reads the record before the next alarm is set. Once the app is no longer active, the state
 * hands over to the idle state. A failed reply disconnects instead of rescheduling.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;

public class ActiveState extends HeartState {

    private static final String TAG = LogTag.tag("ActiveState");

    private void scheduleAlarm(DetectRecord record) {
        long triggerDelay = computeHeartInterval(record);
        long triggerTime = SystemClock.elapsedRealtime() + triggerDelay;

        heartContext.getHeartParams().setHeartbeatTime(triggerTime);

        DetectAction action = heartContext.getRecordStore();
        action.scheduleHeartbeat(heartContext.getCurrentStateName(), triggerDelay, triggerTime);
    }

    @Override
    protected void onEnterState() {
        super.onEnterState();
        DetectRecord record = heartContext.getDetectRecord();
        scheduleAlarm(record);
    }

    @Override
    public void onResult(boolean sucess, Exception e) {
        if (sucess) {
            DetectRecord record = heartContext.getDetectRecord();
            String newNetTag = NetUtil.getNetworkTag(heartContext.getAppContext());
            if (!record.getNetworkTag().equals(newNetTag)) {
                Logger.warning(TAG, "network changed on active state,new networkTag: " + newNetTag + ", old networkTag: " +
                        record.getNetworkTag());
                // After the key changes, the record is fetched again, so the next alarm uses
                // whatever record the context now returns for the new tag rather than the stale
                // one.
                heartContext.getHeartParams().setKey(newNetTag);
                record = heartContext.getDetectRecord();
            }
            if (isAppActive()) {
                Logger.info(TAG, "start an active heartbeat alarm when app is active");
                scheduleAlarm(record);
            } else {
                changeState(heartContext.idleState, "OUT_REASON_USER_INACTIVE");
            }
        } else {
            Logger.warning(TAG, "活跃态 心跳请求失败，断开连接，重头再来，切到空闲状态");
            // No alarm is set on this path; DetectActionImpl maps reason 3 to
            // heartbeatContext.disconnect(2).
            heartContext.getRecordStore().disconnect(heartContext.getAppContext(), 3);
        }
        // This runs after either branch. Clearing outReason means the extra-heartbeat success or
        // failure is reported once only.
        if ("OUT_REASON_HEART_EXTRA".equals(outReason)) {
            if (sucess) {
                NotifyManager.getInstance().notifyExTraHeartBeatSuccess();
            } else {
                NotifyManager.getInstance().notifyExTraHeartBeatFailed(e);
            }
            outReason = null;
        }
    }


    @Override
    public String getStateName() {
        return TAG;
    }

    @Override
    public void onCommand(int command) {
        Logger.info(TAG, "read data,command:" + command + ",reset heartbeat alarm");
        DetectRecord record = heartContext.getDetectRecord();
        scheduleAlarm(record);
    }

    /**
     * 计算心跳间隔
     * 如果稳定, 间隔为当前心跳; 如果不稳定, 间隔为 当前心跳 - 心跳步长.
     * 计算结果需要与最小值比较, 不能小于最小值.
     *
     * @param record
     * @return 心跳间隔
     */
    private long computeHeartInterval(DetectRecord record) {
        // Example: curHeart 240000, heartStep 30000 and minHeart 60000 give 240000 when stable and
        // 210000 when unstable. An unstable curHeart of 70000 gives 40000, which is raised to
        // 60000.
        int curHeart;
        if (record.isStable()) {
            curHeart = record.getCurHeart();
        } else {
            curHeart = record.getCurHeart() - record.getDetectConfig().getHeartStep();
        }
        if (curHeart < record.getDetectConfig().getMinHeart()) {
            curHeart = record.getDetectConfig().getMinHeart();
        }
        return curHeart;
    }
}
