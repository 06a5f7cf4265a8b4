/*
 * Broadcasts connection, heartbeat, screen, network, message and lifecycle events to a list of
 * Indexable listeners. Each notify method walks the list in order and calls the matching callback.
 * A single process-wide instance comes from getInstance, and init then supplies the listener list
 * and an IndexManager. That IndexManager's checkNeedBury is called with true from notifyBuryNow
 * and with false after a zero alarm. Several methods turn an exception into a message string
 * before the fan-out. A screen-off makes all listeners save when the previous screen-off was over
 * a minute earlier.
 */
package com.brirevan.im.core.common.dav2;

import com.brirevan.i3launcher.HeartState;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.PushBaseState;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.dav2.frame.Indexable;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.push.task.PushException;
import com.brirevan.im.core.push.task.ServerException;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class NotifyManager {
    private final String TAG = LogTag.tag("NotifyManager");
    private static final AtomicReference<NotifyManager> INSTANCE = new AtomicReference<>();
    private IndexManager indexManager;
    /**
     * Starts as an empty list, so notify calls made before init loop over nothing instead of
     * failing.
     */
    private ArrayList<Indexable> indexes = new ArrayList<>();

    private NotifyManager() {
    }

    /**
     * -1 marks that no screen-off has been seen yet, so the first screen-off never triggers a
     * save.
     */
    private long lastScreenOffTimeStamp = -1;

    /**
     * Returns the stored instance if there is one. Otherwise it creates one and publishes it with
     * compareAndSet; if another writer got there first, the loop reads that instance on the next
     * pass.
     */
    public static synchronized NotifyManager getInstance() {
        for (; ; ) {
            NotifyManager notifyManager = INSTANCE.get();
            if (notifyManager != null) {
                return notifyManager;
            }
            notifyManager = new NotifyManager();
            if (INSTANCE.compareAndSet(null, notifyManager)) {
                return notifyManager;
            }
        }
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list change who
     * receives events. Passing null makes every loop throw NullPointerException.
     */
    public void init(IndexManager indexManager, ArrayList<Indexable> indexes) {
        this.indexManager = indexManager;
        this.indexes = indexes;
    }

    public void notifySave() {
        for (Indexable indexable : indexes) {
            indexable.save();
        }
        Logger.debug(TAG, "notifySave() called");
    }

    public void notifyReset() {
        for (Indexable indexable : indexes) {
            indexable.reset();
        }
        Logger.debug(TAG, "notifyReset() called");
    }

    public void notifyNetOn() {
        for (Indexable indexable : indexes) {
            indexable.onNetOn();
        }
    }

    public void notifyNetOff() {
        for (Indexable indexable : indexes) {
            indexable.onNetOff();
        }
    }

    public void notifyNetIdChange() {
        for (Indexable indexable : indexes) {
            indexable.onNetIdChange();
        }
    }

    /**
     * A null exception becomes the text "null". An exception whose getMessage() returns null
     * passes null to the listeners.
     */
    public void notifyHeartBeatFailed(boolean isLongFail, Exception e) {
        String errMsg = "null";
        if (e != null) {
            errMsg = e.getMessage();
        }
        for (Indexable indexable : indexes) {
            indexable.onHeartBeatFailed(isLongFail, errMsg);
        }
    }

    public void notifyHeartBeatSuccess() {
        for (Indexable indexable : indexes) {
            indexable.onHeartBeatSuccess();
        }
    }

    public void notifyScreenOn() {
        // Screen events are ignored while no IndexManager is set, for example before init.
        if (indexManager == null) {
            return;
        }
        for (Indexable indexable : indexes) {
            indexable.onScreenOn();
        }
    }

    public void notifyScreenOff() {
        if (indexManager == null) {
            return;
        }
        for (Indexable indexable : indexes) {
            indexable.onScreenOff();
        }
        long timestamp = System.currentTimeMillis();
        // The gap is measured from the previous screen-off, not from the last save. With the last
        // one at 10,000 ms and this one at 75,000 ms, the gap is 65,000 > 60,000, so all listeners
        // save; a gap of exactly 60,000 does not. The timestamp is updated either way.
        if (lastScreenOffTimeStamp != -1 && timestamp - lastScreenOffTimeStamp > 60000L) {
            // 距上次灭屏超过一分钟才保存
            notifySave();
        }
        lastScreenOffTimeStamp = timestamp;
    }

    public void notifyBeforeShutdown() {
        for (Indexable indexable : indexes) {
            indexable.onBeforeShutdown();
        }
        Logger.debug(TAG, "notifyShutdown() called");
    }

    public void notifyAfterBoot() {
        for (Indexable indexable : indexes) {
            indexable.onAfterBoot();
        }
        Logger.debug(TAG, "notifyBoot() called");
    }

    public void notifyZeroAlarm() {
        Logger.debug(TAG, "notifyZeroAlarm() called");
        for (Indexable indexable : indexes) {
            indexable.onZeroAlarm();
        }
        // Runs after every listener has handled the zero alarm. indexManager must already have
        // been set by init, because there is no null check here.
        indexManager.checkNeedBury(false);
    }

    /**
     * Logs each listener's toString under this class's tag, one debug line per listener.
     */
    public void notifyPrintIndexesInfo() {
        for (Indexable indexable : indexes) {
            Logger.debug(TAG, indexable.toString());
        }
    }

    public void notifyConnected(boolean isSwitch, String lastIp, String hostName, int hrHeartBeat, int lrHeartBeat, int heartBeat) {
        for (Indexable indexable : indexes) {
            indexable.onConnected(isSwitch, lastIp, hostName, hrHeartBeat, lrHeartBeat, heartBeat);
        }
    }

    /**
     * e must be non-null, because its message is read directly; listeners receive only that
     * message and the mode.
     */
    public void notifyDisconnected(Throwable e, int mode) {
        for (Indexable indexable : indexes) {
            indexable.onDisConnected(e.getMessage(), mode);
        }
    }

    public void notifyReadData(int len) {
        for (Indexable indexable : indexes) {
            indexable.onReadBytes(len);
        }
    }

    public void notifyOnWriteBytes(int len) {
        for (Indexable indexable : indexes) {
            indexable.onWriteBytes(len);
        }
    }

    /**
     * Only the exception message reaches the listeners; ip, domain and port are not passed on. e
     * must be non-null.
     */
    public void notifyOnConnectedFailed(String ip, String domain, int port, Exception e) {
        for (Indexable indexable : indexes) {
            indexable.onConnectFailed(e.getMessage());
        }
    }

    public void notifyMsgSendSuccess(int len, int flag) {
        for (Indexable indexable : indexes) {
            indexable.onMsgSendSuccess(len, flag);
        }
    }

    public void notifyMsgSendFailed(int len, Exception e) {
        // e must be non-null. A ServerException or PushException with code 1 becomes "request
        // timeout", and any other ServerException code becomes "server response code error". Every
        // other exception keeps its own message. ServerException is tested first, so it decides
        // the text for an exception of both types.
        String errMsg = e.getMessage();
        if (e instanceof ServerException) {
            if (((ServerException) e).getCode() == 1) {
                errMsg = "request timeout";
            } else {
                errMsg = "server response code error";
            }
        } else if (e instanceof PushException) {
            if (((PushException) e).getCode() == 1) {
                errMsg = "request timeout";
            }
        }
        for (Indexable indexable : indexes) {
            indexable.onMsgSendFailed(len, errMsg);
        }
    }

    public void notifyBuryNow() {
        // Passes true to checkNeedBury; indexManager must already have been set by init.
        indexManager.checkNeedBury(true);
    }

    public void notifyMsgReceived(PushResponse pushMessage) {
        for (Indexable indexable : indexes) {
            indexable.onMsgReceived(pushMessage);
        }
    }

    /**
     * 通知下行消息被分发
     */
    public void notifyMsgDispatched(int reqId) {
        for (Indexable indexable : indexes) {
            indexable.onMsgDispatched(reqId);
        }
    }

    public void notifyHeartBeatStateInto(HeartState state) {
        for (Indexable indexable : indexes) {
            indexable.onHeartBeatStateInto(state);
        }
    }

    public void notifyHeartBeatStateLeave(HeartState state) {
        for (Indexable indexable : indexes) {
            indexable.onHeartBeatStateLeave(state);
        }
    }

    public void notifyPlaneToReconnect(int now) {
        for (Indexable indexable : indexes) {
            indexable.onPlanToReconnect(now);
        }
    }

    public void notifyReconnectAlarmSchedule(int offSet) {
        for (Indexable indexable : indexes) {
            indexable.onReconnectAlarmSchedule(offSet);
        }
    }

    public void notifyNetOffWhenPlanToReconnect() {
        for (Indexable indexable : indexes) {
            indexable.onNetOffWhenPlanToReconnect();
        }
    }

    public void notifyPushStateLeave(PushBaseState pushBaseState) {
        for (Indexable indexable : indexes) {
            indexable.onPushStateLeave(pushBaseState);
        }
    }

    public void notifyPushStateInto(PushBaseState pushBaseState) {
        for (Indexable indexable : indexes) {
            indexable.onPushStateInto(pushBaseState);
        }
    }

    public void notifyReconnectSuccess(String ip) {
        for (Indexable indexable : indexes) {
            indexable.onReconnectSuccess(ip);
        }
    }

    public void notifyReconnectFailed(Exception e) {
        String errorMsg = "null";
        if (e != null) {
            errorMsg = e.getMessage();
        }
        for (Indexable indexable : indexes) {
            indexable.onReconnectFailed(errorMsg);
        }
    }

    public void notifyExTraHeartBeatSuccess() {
        for (Indexable indexable : indexes) {
            indexable.onExtraHeartBeatSuccess();
        }
    }

    /**
     * Same null handling as notifyHeartBeatFailed: a missing exception is reported as "null".
     */
    public void notifyExTraHeartBeatFailed(Exception e) {
        String errMsg = "null";
        if (e != null) {
            errMsg = e.getMessage();
        }
        for (Indexable indexable : indexes) {
            indexable.onExtraHeartBeatFailed(errMsg);
        }
    }

    public void notifyHeartAlarmTriggered(String message) {
        for (Indexable indexable : indexes) {
            indexable.onHeartBeatAlarmTriggered(message);
        }
    }
}
