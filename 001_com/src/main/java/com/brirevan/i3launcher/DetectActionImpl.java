/*
 * Implements DetectAction mostly by delegation. Scheduling and cancelling go to SchedulerManager
 * under one fixed id with the given alarm receiver. Record operations go to static
 * DetectInfoManager calls, and connection queries and disconnects go to ConnectionHost. Heartbeat
 * requests are built here and sent through TcpClient. Their outcomes are posted onto the supplied
 * Handler, so the caller's ResponseCallback always runs on that handler's thread.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.request.entity.HeartBeatRequestEntity;
import com.brirevan.im.core.push.heartbeat.DetectInfoManager;
import com.brirevan.im.core.push.heartbeat.DetectRecord;

public class DetectActionImpl implements DetectAction {

    public static final String HEARTBEAT_RESPONSE_ACTION = "com.brirevan.im.core.push.heartbeat.DetectAction.heartbeatResponse";

    private static final String TAG = LogTag.tag("DetectAction");
    private final TcpClient requestSender;
    private final Handler handler;
    private final ConnectionHost heartbeatContext;
    private final BaseSchedulerAction alarmReceiver;
    private final SchedulerManager alarmScheduler;

    public DetectActionImpl(TcpClient requestSender, Handler handler, ConnectionHost heartbeatContext, BaseSchedulerAction alarmReceiver, SchedulerManager alarmScheduler) {
        this.requestSender = requestSender;
        this.handler = handler;
        this.heartbeatContext = heartbeatContext;
        this.alarmReceiver = alarmReceiver;
        this.alarmScheduler = alarmScheduler;
    }

    @Override
    public void cancelHeartbeat(Context context) {
        Logger.debug(TAG, "cancel heartbeat task");
        // Id 100 is the same id scheduleHeartbeat uses, so this call targets the heartbeat task
        // set there.
        alarmScheduler.cancel(100);
    }

    @Override
    public void setPlatform(int platform) {
        DetectInfoManager.setPlatform(platform);
    }

    @Override
    public void scheduleHeartbeat(String currentStateStr, long period, long triggerAtMillis) {
        // currentStateStr and triggerAtMillis are only logged. The scheduler receives only the
        // relative period.
        Logger.info(TAG, "start an heartbeat scheduler，" +
                "currentStateStr："+currentStateStr+"，" +
                "period："+period+"，" +
                "triggerAtMillis："+triggerAtMillis);
        alarmScheduler.schedule(period, 100, alarmReceiver);
    }

    @Override
    public void startRequest(final ResponseCallback callback) {
        HeartBeatRequestEntity entity = new HeartBeatRequestEntity();
        Logger.debug(TAG, "start heartbeat request");
        Request request = new Request.RequestBuilder().setDataType(
                7).setData(entity).build();
        Call2 call = requestSender.newCall(request);

        // The wrapper keeps the caller's callback and posts each outcome instead of calling it
        // directly. Delivery is therefore always asynchronous to the enqueue callback.
        call.enqueue(new ResponseCallback() {
            @Override
            public void onFailure(final Call2 call, final Exception e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call2 call, final Response2 response) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(call, response);
                    }
                });
            }
        });
    }

    @Override
    public void disconnect(Context context, int reason) {
        Logger.debug(TAG, "disconnect for  heartbeat，reason: " + reason);

        // Reasons 2 and 3 become host reason 2. Any other value, including 0 from AdaptiveState,
        // becomes 1.
        if (reason == 3 || reason == 2) {
            heartbeatContext.disconnect(2);
        } else {
            heartbeatContext.disconnect(1);
        }
    }

    @Override
    public long getHeartbeatInterval() {
        return heartbeatContext.getHeartbeatInterval();
    }

    @Override
    public long getConnectedDuration() {
        return heartbeatContext.getConnectedDuration();
    }

    @Override
    public boolean isActive() {
        // This reports the connection state held by ConnectionHost, not whether the app is active.
        return heartbeatContext.isConnected();
    }

    @Override
    public void updateRecord(Context context, DetectRecord record) {
        DetectInfoManager.update(context, record);
    }

    @Override
    public DetectRecord queryRecord(Context context, String networkTag) {
        return DetectInfoManager.query(context, networkTag);
    }

    @Override
    public void refreshRecord(Context context, DetectRecord detectRecord) {
        DetectInfoManager.refresh(context, detectRecord);
    }

    @Override
    public void resetRecord(Context context, DetectRecord detectRecord) {
        DetectInfoManager.reset(context, detectRecord);
    }
}
