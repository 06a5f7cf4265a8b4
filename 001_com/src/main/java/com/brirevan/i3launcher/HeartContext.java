/*
 * Holds the current heartbeat state and passes listener events to it, so the state objects decide
 * what each event does. The context starts in idle unless a state is given. Every switch goes
 * through changeState, which calls the old state's leave hook, binds the new state and then runs
 * its enter hook. States reach the shared HeartParams, the record store and the five state
 * instances through this object. A heartbeat result first updates the detect record for the
 * current key and is then passed to the state.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.ExceptionUtils;
import com.brirevan.im.core.push.heartbeat.DetectRecord;

/**
 * 心跳状态机上下文
 *
 */
public class HeartContext implements HeartbeatStateListener {
    private static final String TAG = LogTag.tag("HeartContext");
    public static final int ONE_DAY_MILLIS = 1000 * 60 * 60 * 24;

    private Context appContext;
    /**
     * One instance for the context's lifetime; its key selects which detect record getDetectRecord
     * loads.
     */
    private final HeartParams heartParams = new HeartParams();
    private boolean enabled;
    /**
     * 移动网络下稳定心跳失效后的重试标记
     */
    private boolean cmccRetry;
    /**
     * 关闭低活跃状态（短心跳探测）
     */
    private boolean closeLowActiveState;
    /**
     * 当前状态
     */
    private HeartState currentState;
    /**
     * 空闲状态：不发送心跳请求
     */
    public final IdleState idleState = new IdleState();
    /**
     * 心跳发送状态
     */
    public final ActiveState heartbeatState = new ActiveState();
    /**
     * 连接建立状态
     */
    public final LowActiveState tcpConnectState = new LowActiveState();
    /**
     * 网络变化状态
     */
    public final AdaptiveState netChangedState = new AdaptiveState();
    /**
     * 用户活跃状态
     */
    public final StableState userActiveState = new StableState();
    /**
     * Stores the detect records and performs heartbeat scheduling, cancelling and requests on
     * behalf of the states.
     */
    private DetectAction recordStore;
    /**
     * 心跳响应时间，间隔超过一天才更新
     */
    private long lastHeartbeatResponseTime;

    public HeartContext(Context context, DetectAction recordStore) {
        this(context, null, recordStore);
    }

    public HeartContext(Context context, HeartState initState, DetectAction recordStore) {
        // The application context is kept, not the caller's, so this long-lived object does not
        // hold on to a shorter-lived context such as an activity.
        appContext = context.getApplicationContext();
        if (initState == null) {
            currentState = idleState;
        } else {
            currentState = initState;
        }
        currentState.setContext(this);
        // Set before onEnterState runs, so the entering state can already reach the record store
        // through getRecordStore.
        this.recordStore = recordStore;
        currentState.onEnterState();
    }

    @Override
    public void onIntent(Intent intent) {
        currentState.onIntent(intent);
    }

    @Override
    public void onStart() {
        currentState.onStart();
    }

    @Override
    public void onStop() {
        currentState.onStop();
    }

    @Override
    public void onTimeout(int disconnectedType) {
        currentState.onTimeout(disconnectedType);
    }

    @Override
    public void onResult(boolean success, Exception e) {
        long now = System.currentTimeMillis();
        // Updated only when more than a day has passed since the stored time: with 0 stored, the
        // first response sets it, and a response an hour later leaves it unchanged.
        if (now - lastHeartbeatResponseTime > ONE_DAY_MILLIS) {
            lastHeartbeatResponseTime = now;
        }
        DetectRecord detectRecord = getDetectRecord();
        Logger.info(TAG, "heartbeatResponse isSuccess :" + success + ", detectRecord : " + detectRecord + ", e : " + (e == null ? null:e.getMessage()));
        // The failure is counted and written back before the current state sees the result, so a
        // state that reads the record gets the new count.
        if (!success) {
            detectRecord.failedCountIncrease();
            getRecordStore().updateRecord(appContext, detectRecord);
        }
        currentState.onResult(success, e);
    }

    @Override
    public void onCommand(int cmdType) {
        currentState.onCommand(cmdType);
    }

    @Override
    public void onDestroy() {
        // In idle no request is started; in any other state that state's onDestroy runs, which in
        // HeartState starts a heartbeat request.
        if (currentState instanceof IdleState) {
            Logger.info(TAG, "IdleState don't heartbeatRequest.");
        } else {
            currentState.onDestroy();
        }
    }

    @Override
    public void onStateChange(int msgType, boolean isSuccess) {
        currentState.onStateChange(msgType, isSuccess);
    }

    public HeartParams getHeartParams() {
        return heartParams;
    }

    public HeartState getCurrentState() {
        return currentState;
    }

    public String getCurrentStateName() {
        return getStateNameOf(currentState);
    }

    public String getStateNameOf(HeartState state) {
        return state.getStateName();
    }

    public void changeState(HeartState targetState) {
        // Leave runs while currentState still points at the old state; there is no same-state
        // check, so changing to the current state runs its leave hook and then its enter hook
        // again.
        currentState.onLeaveState();
        currentState = targetState;
        currentState.setContext(this);
        currentState.onEnterState();
    }

    public DetectAction getRecordStore() {
        return recordStore;
    }

    public Context getAppContext() {
        return appContext;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setCmccRetry(boolean cmccRetry) {
        this.cmccRetry = cmccRetry;
    }

    public boolean isCloseLowActiveState() {
        return closeLowActiveState;
    }

    public DetectRecord getDetectRecord() {
        // IdleState.onStart sets the key to the network tag, so each network gets its own record.
        String key = heartParams.getKey();
        return recordStore.queryRecord(appContext, key);
    }

    public long getHeartbeatInterval() {
        return recordStore.getHeartbeatInterval();
    }

    public static class HeartParams {
        private static final String DEFAULT_DEVICE_ID = "Default-1B436B9C65AD2353";
        private String key = DEFAULT_DEVICE_ID;
        /**
         * 平台标识，-1表示未设置
         */
        private int platform = PushHostConfig.getPlatform();

        private long heartbeatTime;

        public int getPlatform() {
            return this.platform;
        }

        /**
         * Write-once: -1 is rejected, and a valid value is taken only while the field is still -1.
         * A later, different value is logged and ignored, e.g. 3 then 5 leaves 3, while 3 again
         * changes nothing.
         */
        public void setPlatform(int platform) {
            if (platform == -1) {
                ExceptionUtils.e(TAG, "platform is invalid:" + platform);
                return;
            }
            if (this.platform == -1) {
                this.platform = platform;
            } else if (this.platform != platform) {
                ExceptionUtils.e(TAG, "platform is invalid:" + platform + ", beforePlatform=" + this.platform);
            }
        }

        public void resetHeartbeatTime() {
            heartbeatTime = 0;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            // Null or empty keys are ignored, so the previous key stays (at first, the default
            // one).
            if (key != null && !"".equals(key)) {
                this.key = key;
            }
        }

        public long getHeartbeatTime() {
            return heartbeatTime;
        }

        public void setHeartbeatTime(long heartbeatTime) {
            this.heartbeatTime = heartbeatTime;
        }
    }

}
