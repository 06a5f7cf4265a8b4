/*
 * Base class for the heartbeat states, giving default handling for events that subclasses may
 * override. A TCP disconnect cancels scheduled heartbeats and returns to idle. A screen-on event
 * (onStop) sends at most one test heartbeat per three minutes. onDestroy starts a heartbeat
 * request under a wake lock, and the callback reports through HeartContext.onResult, broadcasts
 * the outcome inside the app and releases the lock. The heartbeat count, the last test time and
 * the last leave reason are static, so they are shared by every state instance and survive state
 * switches.
 */
package com.brirevan.i3launcher;

import android.content.Intent;
import android.os.SystemClock;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.NotifyManager;
import com.brirevan.im.core.common.manager.WakeLockType;
import com.brirevan.im.core.common.utils.ProcessUtil;
import com.brirevan.im.core.push.heartbeat.DetectRecord;
import com.brirevan.im.core.push.task.ServerException;

/**
 * Heartbeat状态机状态基类，实现心跳状态流转
 *
 */
public abstract class HeartState implements HeartbeatStateListener, HeartOutReason {
    private static final String TAG = LogTag.tag("HeartBaseState");
    public static final String ACTION_HEARTBEAT_RESPONSE = "com.brirevan.im.HEARTBEAT_RESPONSE";
    public static final String EXTRA_RESPONSE_SUCCESS = "com.brirevan.im.RESPONSE_SUCCESS";
    public static final String EXTRA_RESPONSE_TIMEOUT = "com.brirevan.im.RESPONSE_TIMEOUT";

    /**
     * Shared by all states; IdleState resets it to 0 each time idle is entered.
     */
    private static volatile int heartbeatCount;
    /**
     * 测试时发送心跳的时间，避免手机短时间多次执行异常操作，导致多次发送心跳请求
     */
    private static long lastTestHeartbeatTime;
    /**
     * 心跳状态机上下文
     */
    protected HeartContext heartContext;
    /**
     * 上一状态离开原因
     */
    protected static String outReason;
    /**
     * 最新进入的心跳状态时间截
     */
    protected long heartStateEnterTime;

    /**
     * Called by HeartContext before onEnterState, so the enter hook can already use heartContext.
     */
    void setContext(HeartContext context) {
        heartContext = context;
    }

    public HeartContext getContext() {
        return heartContext;
    }

    @Override
    public void onIntent(Intent intent) {
        // Both targets get the same platform value, but HeartParams accepts only the first valid
        // value it sees.
        heartContext.getHeartParams().setPlatform(PushHostConfig.getPlatform());
        heartContext.getRecordStore().setPlatform(PushHostConfig.getPlatform());
    }

    @Override
    public void onStart() {
    }

    /*
     * tcp连接断开的事件
     */
    @Override
    public void onTimeout(int disconnectedType) {
        Logger.debug(TAG, "tcp disconnect,disconnectedType: " + disconnectedType);
        // Scheduled heartbeats are cancelled before switching to idle, which starts no requests of
        // its own.
        heartContext.getRecordStore().cancelHeartbeat(heartContext.getAppContext());
        changeState(heartContext.idleState, OUT_REASON_TCP_DISCONNECT);
    }

    protected void increaseHeartbeatCount() {
        ++heartbeatCount;
    }

    protected void resetHeartbeatCount() {
        heartbeatCount = 0;
    }

    protected boolean isHeartbeatPending() {
        // True once at least one heartbeat has been counted and not yet reset.
        return heartbeatCount >= 1;
    }

    protected int getHeartbeatCount() {
        return heartbeatCount;
    }
    
    /*
     * 屏幕点亮事件
     */
    @Override
    public void onStop() {
        // The throttle is 1000*60*3 = 180,000 ms. Example: last test at 100,000 and now 250,000
        // gives 150,000, so nothing is sent; at 290,000 the gap is 190,000, so a test is sent.
        if (lastTestHeartbeatTime == 0
                || (SystemClock.elapsedRealtime() - lastTestHeartbeatTime) > 1000 * 60 * 3) {
            Logger.debug(TAG, "screen on event happened,send a test heartbeat");
            changeState(heartContext.heartbeatState, OUT_REASON_HEART_EXPIRY);
            // This runs after changeState, so the schedule call gets the name of heartbeatState,
            // with a delay of 0.
            heartContext.getRecordStore().scheduleHeartbeat(heartContext.getCurrentStateName(), 0,
                    SystemClock.elapsedRealtime());
            lastTestHeartbeatTime = SystemClock.elapsedRealtime();
        } else {
            Logger.warning(TAG, "test heartbeat was sent just now,do not send again in less than 3 minutes");
        }
    }

    @Override
    public void onStateChange(int msgType, boolean isSuccess) {
        Logger.debug(TAG, " msgType：" + msgType + " ,isSuccess: " + isSuccess);
        // Only a failed message triggers an extra heartbeat; success is just logged.
        if (!isSuccess) {
           sendExtraHeartbeat();
        }
    }


    @Override
    public void onDestroy() {
        // The wake lock uses the HEART_BEAT type's timeout and is released in both callbacks,
        // after the result has been reported.
        final WakeLockManager.WakeLockTag tag = WakeLockManager.getInstance(heartContext.getAppContext()).acquireTag(WakeLockType.HEART_BEAT.name, WakeLockType.HEART_BEAT.timeout);
        heartContext.getRecordStore().startRequest(new ResponseCallback() {
            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.warning(TAG, "heartbeat response failed,current heartbeat state:" + heartContext.getCurrentStateName()
                        + ",error:" + e);
                // Goes through heartContext, not this instance, so failures are counted and the
                // result reaches whichever state is current when the response arrives.
                heartContext.onResult(false, e);
                sendTimeoutBroadcast(false, e);
                WakeLockManager.getInstance(heartContext.getAppContext()).releaseTag(tag);
            }

            @Override
            public void onResponse(Call2 call, Response2 response) {
                Logger.info(TAG, "heartbeat response successfully,current heartbeat state:" + heartContext.getCurrentStateName());
                heartContext.onResult(true, null);
                sendTimeoutBroadcast(true, null);
                WakeLockManager.getInstance(heartContext.getAppContext()).releaseTag(tag);
            }
        });
    }

    private void sendTimeoutBroadcast(boolean success, Exception e){
        boolean timeout = false;
        // Timeout is true only for a ServerException with code 1; a null exception on success
        // fails the instanceof test and stays false.
        if (e instanceof ServerException) {
            ServerException serviceException = (ServerException) e;
            // 错误码1表示超时
            timeout = serviceException.getCode() == 1;
        }
        Logger.debug(TAG, "sendTimeoutBroadcast isSuccess = " + success + ",isTimeout = " + timeout);
        sendHeartbeatBroadcast(success, timeout,e);
    }

    private void sendHeartbeatBroadcast(boolean success, boolean timeout,Exception e) {
        Intent intent = new Intent(ACTION_HEARTBEAT_RESPONSE);
        // setPackage limits delivery to receivers in this app's own package.
        intent.setPackage(heartContext.getAppContext().getPackageName());
        intent.putExtra(EXTRA_RESPONSE_SUCCESS, success);
        intent.putExtra(EXTRA_RESPONSE_TIMEOUT, timeout);
        heartContext.getAppContext().sendBroadcast(intent);
        if (success) {
            NotifyManager.getInstance().notifyHeartBeatSuccess();
        } else {
            NotifyManager.getInstance().notifyHeartBeatFailed(timeout,e);
        }
    }

    /**
     * 发送一次心跳包去检测连接是否可用
     */
    private void sendExtraHeartbeat() {
        Logger.debug(TAG, "send a test heartbeat to test connection is available");
        // After the switch, onDestroy runs on this instance, which has already left the state; its
        // callbacks still report through heartContext to the new state.
        changeState(heartContext.heartbeatState, OUT_REASON_HEART_EXTRA);
        onDestroy();
    }

    /**
     * 进入状态
     */
    protected void onEnterState() {
        Logger.info(TAG, "heartbeat state into:" + getStateName());
        heartStateEnterTime = SystemClock.elapsedRealtime();
        NotifyManager.getInstance().notifyHeartBeatStateInto(this);
    }

    /**
     * 离开状态
     */
    protected void onLeaveState() {
        Logger.info(TAG, "heartbeat state leave:" + getStateName());
        heartStateEnterTime = 0;
        NotifyManager.getInstance().notifyHeartBeatStateLeave(this);
    }

    /**
     * 改变状态
     */
    protected void changeState(HeartState targetHeartState, String reason) {
        long lifeTime = SystemClock.elapsedRealtime() - heartStateEnterTime;
        long lifeTimeSecond = lifeTime / 1000;
        DetectRecord detectRecord = heartContext.getDetectRecord();
        long recordCreateLifeTimeSecond = (System.currentTimeMillis() - detectRecord.getCreateTime()) / 1000;
        // The reason is stored before the switch, so the entered state's onEnterState can already
        // read why the last state was left.
        outReason = reason;
        heartContext.changeState(targetHeartState);
    }
    
    /**
     * 根据记录改变状态
     */
    protected void changeStateWithRecord(HeartState targetHeartState, String reason, DetectRecord detectRecord) {
        long lifeTime = SystemClock.elapsedRealtime() - heartStateEnterTime;
        long lifeTimeSecond = lifeTime / 1000;
        long recordCreateLifeTimeSecond = (System.currentTimeMillis() - detectRecord.getCreateTime()) / 1000;
        heartContext.changeState(targetHeartState);
    }

    /**
     * 判断App是否在前台且亮屏
     */
    boolean isAppActive() {
        boolean isForeground = ProcessUtil.isForeground(heartContext.getAppContext());
        boolean isBrightScreen = ScreenUtil.isScreenInteractive(heartContext.getAppContext());
        Logger.info(TAG, "check app is Active，isForeground：" + isForeground + "，isBrightScreen：" + isBrightScreen);
        // Both conditions must hold; foreground with the screen off counts as inactive.
        return isForeground && isBrightScreen;
    }

    public abstract String getStateName();

    @Override
    public abstract void onCommand(int cmdType);

    @Override
    public abstract void onResult(boolean success, Exception e);

}
