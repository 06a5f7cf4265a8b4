/*
 * Runs the adaptive probe that searches for the longest heartbeat interval the current network
 * tolerates, keeping its progress in the shared detect record. Each probe is scheduled with
 * curHeart. In the long-step phase curHeart grows by heartStep, and reaching maxHeart ends that
 * phase. In the short-step phase it grows by successStep, and reaching maxHeart marks the record
 * stable and moves to the user-active state. onResult counts every probe, then either checks the
 * network and commits curHeart on success, or raises failure counters and disconnects on failure.
 * An active app leaves for the heartbeat state instead of probing further.
 */
package com.brirevan.i3launcher;

import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.NetUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;

/**
 * 自适应心跳探测状态
 */
public class AdaptiveState extends HeartState {
    private static final int INITIAL_HEART = 0;
    private static final String TAG = LogTag.tag("AdaptiveState");

    /**
     * Holds the interval of the probe in flight. onSuccess writes it to the record only after that
     * probe succeeds.
     */
    private int curHeart;

    @Override
    protected void onEnterState() {
        super.onEnterState();
        DetectRecord record = heartContext.getDetectRecord();
        // A record that is already stable skips probing entirely and goes straight to the
        // user-active state.
        if (record.isStable()) {
            curHeart = INITIAL_HEART;
            Logger.debug("reset curHeart as 0 when heartbeat is stabled");
            changeState(heartContext.userActiveState, "out_reason_heart_stable");
        } else {
            scheduleNext(record);
        }
    }

    /**
     * 给自适应探测下次探测的发送心跳使用
     *
     * @param record
     */
    private void scheduleNext(DetectRecord record) {
        if (!record.isShortStep()) {
            // Example: confirmed heart 240000, heartStep 60000 and maxHeart 300000 give 300000,
            // which reaches the max. The probe therefore reuses 240000 and the record switches to
            // short steps.
            curHeart = record.getCurHeart() + record.getDetectConfig().getHeartStep();
            Logger.debug(TAG, "longStep detect,curHeart:" + curHeart);
            if (curHeart >= record.getDetectConfig().getMaxHeart()) {
                curHeart = record.getCurHeart();
                record.setShortStep(true);
                heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);

                Logger.info(TAG, "longStep detect finished when success to maxHeart, curHeart:" + curHeart);
            }
        } else {
            curHeart = record.getCurHeart() + record.getDetectConfig().getSuccessStep();
            Logger.debug(TAG, "shortStep detect,curHeart:" + curHeart);
            if (curHeart >= record.getDetectConfig().getMaxHeart()) {
                // Example: confirmed heart 290000, successStep 20000 and maxHeart 300000 give
                // 310000, which reaches the max. The stable heart becomes 290000 minus stableBuf.
                // The return skips scheduling because the new state takes over.
                curHeart = record.getCurHeart() - record.getDetectConfig().getStableBuf();
                markStable(record, curHeart);
                heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
                changeStateWithRecord(heartContext.userActiveState, "out_reason_heart_stable", record);
                Logger.info(TAG, "detect stable heartbeat,detectRecord:" + record);
                return;
            }
        }
        // Adding curHeart to elapsedRealtime treats it as milliseconds of uptime. The same value
        // is passed as the period to scheduleHeartbeat.
        long triggerTime = SystemClock.elapsedRealtime() + curHeart;
        heartContext.getHeartParams().setHeartbeatTime(triggerTime);

        DetectAction action = heartContext.getRecordStore();
        action.scheduleHeartbeat(heartContext.getCurrentStateName(), curHeart, triggerTime);
    }


    /**
     * 进入稳定态, 标记稳定态.
     *
     * @param record
     */
    private void markStable(DetectRecord record, int stableInt) {
        record.setCurHeart(stableInt);
        record.setStable(true);
        record.setStableStartTime(System.currentTimeMillis());
        // Stability lasts stableKeepTime from now in wall-clock milliseconds. Failure counts, the
        // probe count and the unstable start time are zeroed with it.
        record.setExpiryDate(System.currentTimeMillis() + record.getDetectConfig().getStableKeepTime());
        record.setFailedCount(0);
        record.setAdaptDetectCount(0);
        record.setUnStableStartTime(0);
    }

    /**
     * 心跳触发后，检查网络是否变化并按需更新记录
     *
     * @param isUpdate 是否需要更新
     */
    private void onHeartbeatTrigger(DetectRecord record, boolean isUpdate) {
        String newNetTag = NetUtil.getNetworkTag(heartContext.getAppContext());
        Logger.debug(TAG, "trigger adaptive ，current detectRecord: " + record + ", current networkTAG: "
                + newNetTag + ", isUpdate: " + isUpdate);
        // On a network change onSuccess is skipped, so curHeart is not written to either record.
        // The record for the new key drives what happens next.
        if (!record.getNetworkTag().equals(newNetTag)) {
            Logger.warning(TAG, "network changed on adaptive state,new networkTag: " + newNetTag + ", old networkTag: " +
                    record.getNetworkTag());
            heartContext.getHeartParams().setKey(newNetTag);
            record = heartContext.getDetectRecord();
        } else {
            if (isUpdate) {
                onSuccess(record);
            }
        }
        if (isAppActive()) {
            // An active app ends probing whether or not the record was updated. Otherwise the next
            // step is computed from the possibly re-read record.
            changeState(heartContext.heartbeatState, "OUT_REASON_NET_CHANGEDOUT_REASON_USER_ACTIVE");
        } else {
            scheduleNext(record);
        }
    }

    /**
     * 探测成功的处理逻辑
     * 更新record信息, 包含心跳, 失败次数shortStep, 失败次数longStep
     * 失败次数未达到阈值时清0
     *
     * @param record
     */
    private void onSuccess(DetectRecord record) {
        Logger.debug(TAG, "update on adaptive success，detectRecord: " + record.toString());
        // A failure count is cleared only while it is below its threshold. A count that has
        // reached failCountLong or failCountShort survives a later success.
        if ((record.getLongStepFailedCount() < record.getDetectConfig().getFailCountLong()
                && record.getLongStepFailedCount() != (record.getDetectConfig().getFailCountLong() + 1))) {
            record.setLongStepFailedCount(0);
            Logger.debug(TAG, "reset longStepFailedCount.");
        }
        if (record.getShortStepFailedCount() < record.getDetectConfig().getFailCountShort()) {
            record.setShortStepFailedCount(0);
            Logger.debug(TAG, "reset shortStepFailedCount.");
        }
        // curHeart is the interval that has just been probed successfully, so it becomes the
        // record's confirmed heart.
        record.setCurHeart(curHeart);
        Logger.info(TAG, "heartbeat response successful,update curHeart:" + curHeart);
        heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
    }

    /**
     * Handles a failed probe and saves the record in every case. In the short-step phase it raises
     * shortStepFailedCount and, once the count reaches failCountShort, marks the record stable. In
     * the long-step phase it raises longStepFailedCount.
     */
    private void sendExtraHeartbeat() {
        DetectRecord record = heartContext.getDetectRecord();
        Logger.debug(TAG, "update on adaptive failed，detectRecord: " + record);
        int longFailedCount = record.getLongStepFailedCount();
        if (record.isShortStep()) {
            int shortFailedCount = record.getShortStepFailedCount();
            // Both counters saturate at their threshold, so repeated failures never push them past
            // it.
            if (shortFailedCount < record.getDetectConfig().getFailCountShort()) {
                shortFailedCount += 1;
            }
            record.setShortStepFailedCount(shortFailedCount);
            Logger.info(TAG, "shortStep detect, longFailedCount:" + longFailedCount + " ,shortFailedCount: " + shortFailedCount);
            if (shortFailedCount >= record.getDetectConfig().getFailCountShort()) {
                // Example: curHeart 200000, stableBuf 20000, minHeart 60000 and maxHeart 300000
                // give 180000. That value is inside the bounds, so the record becomes stable at
                // 180000.
                int curHeart = record.getCurHeart() - record.getDetectConfig().getStableBuf();
                if (curHeart < record.getDetectConfig().getMinHeart()) {
                    Logger.warning(TAG, "curHeart is small than minHeart, curHeart: " + curHeart);
                    curHeart = record.getDetectConfig().getMinHeart();
                }
                if (curHeart > record.getDetectConfig().getMaxHeart()) {
                    Logger.warning(TAG, "curHeart is lager than maxHeart, curHeart: " + curHeart);
                    curHeart = record.getDetectConfig().getMaxHeart();
                }
                markStable(record, curHeart);
                Logger.info(TAG, "detect stable heartbeat, detectRecord:" + record + ", curTime:" + System.currentTimeMillis());
            }
        } else {
            if (longFailedCount < record.getDetectConfig().getFailCountLong()) {   //还没进入短探测，累加长失败次数计数器
                longFailedCount += 1;
            }
            record.setLongStepFailedCount(longFailedCount);
            Logger.info(TAG, "longStep detect, longFailedCount:" + longFailedCount + " ,shortFailedCount: " + record.getShortStepFailedCount() +
                    " isShortStep: " + record.isShortStep());
        }
        // Once the long phase has failed failCountLong times, probing switches to short steps. It
        // keeps the current heart, raised to minHeart if it is below it.
        if (longFailedCount >= record.getDetectConfig().getFailCountLong() && !record.isShortStep()) {
            int curHeart = record.getCurHeart() - record.getDetectConfig().getHeartStep() * 0;
            if (curHeart < record.getDetectConfig().getMinHeart()) {
                curHeart = record.getDetectConfig().getMinHeart();
            }
            record.setCurHeart(curHeart);
            record.setShortStep(true);
            Logger.info(TAG, "longStep detect finished when long step failed over, curHeart:" + curHeart);
        }
        heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);
    }

    @Override
    public void onResult(boolean isSucess, Exception e) {
        DetectRecord record = heartContext.getDetectRecord();
        // Every result, success or failure, is counted and saved before the branch. The branches
        // then fetch the record again.
        record.adaptDetectCountIncrease();
        heartContext.getRecordStore().updateRecord(heartContext.getAppContext(), record);

        if (isSucess) {
            onHeartbeatTrigger(heartContext.getDetectRecord(), true);
        } else {
            sendExtraHeartbeat();
            // Reason 0 maps to heartbeatContext.disconnect(1) in DetectActionImpl. No next probe
            // is scheduled on this path.
            heartContext.getRecordStore().disconnect(heartContext.getAppContext(), 0);
        }
    }

@Override
public String getStateName() {
    return TAG;
}

@Override
public void onCommand(int command) {
    Logger.info(TAG, "read data,command:" + command + ",reset heartbeat alarm");
    // scheduleNext derives curHeart from the record, so repeated commands re-arm the same
    // interval. The exception is when the step reaches maxHeart, in which case the command can end
    // the long phase or mark the record stable.
    scheduleNext(heartContext.getDetectRecord());
}
}
