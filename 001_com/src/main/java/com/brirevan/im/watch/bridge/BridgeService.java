/*
 * Bound Android service that exposes the IM client to other processes through the IBridgeService
 * AIDL interface. Each binder call is forwarded to the shared IMWatch. For sends and HTTP
 * forwarding, the core's OnReceiveListener callback is translated into the caller's remote
 * callback: ITranspondCallback for HTTP, and IMessageListener through dispatchPushResponse for
 * messages. These results arrive asynchronously, so the send methods return nothing and
 * transpondHttp returns true at once. On Android 8.0 and above, onCreate moves the service to the
 * foreground with a fixed notification.
 */
package com.brirevan.im.watch.bridge;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.i3launcher.R;
import com.brirevan.im.aidl.IBridgeService;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.IMessageListener;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.MessageResponseEntity;
import com.brirevan.im.core.common.response.entity.TranspondResponseEntity;
import com.brirevan.im.core.common.voice.ISliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.transpond.ITranspondCallback;
import com.brirevan.im.watch.IMWatch;

public class BridgeService extends Service {

    /**
     * Id handed to startForeground, which rejects zero, so this must stay nonzero.
     */
    private static final int NOTIFICATION_ID = 1314;

    private static final String LOG_TAG = LogTag.tag("BridgeService");

    /**
     * Set in onCreate from the IMWatch singleton; getImWatch refills it if it is ever null.
     */
    private IMWatch imWatch;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(LOG_TAG,
                "onCreate hashCode:" + hashCode() + ", pid:" + android.os.Process.myPid()
                        + ", pkgName:" + getPackageName());
        // IMWatch.getInstance builds the IMCore if no instance exists yet in this process, so
        // creating this service can be what brings the core up.
        this.imWatch = IMWatch.getInstance(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { // 8.0 及以上以前台服务运行
            Logger.info(LOG_TAG, "bindBridgeService startForegroundService for 8.0");
            // If the service was started with startForegroundService, the system requires this
            // call shortly afterwards. buildNotification uses the API 26 Notification.Builder
            // constructor, so it is only reached inside this version check.
            startForeground(NOTIFICATION_ID, buildNotification());
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.info(LOG_TAG, "onBind");
        // Each bind gets a new BridgeBinder. The binders hold no state of their own, and all of
        // them forward to the same IMWatch.
        return new BridgeBinder().asBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.info(LOG_TAG, "onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.info(LOG_TAG, "onStartCommand");
        // Nothing in the intent is read here; the restart mode is whatever the Service default
        // returns.
        return super.onStartCommand(intent, flags, startId);
    }

    private Notification buildNotification() {
        // The channel has to exist before a notification can be posted on it on 8.0 and above.
        NotificationUtils.createServiceChannel(this);
        Notification.Builder builder = new Notification.Builder(this, NotificationUtils.CHANNEL_ID_SERVICE);
        builder.setSmallIcon(R.drawable.ic_push_official_news_small);
        builder.setContentTitle("IM BridgeService");
        builder.setContentText("IM BridgeService");
        return builder.build();
    }

    @Override
    public void onDestroy() {
        Logger.info(LOG_TAG, "onDestroy");
        super.onDestroy();
    }

    /**
     * Incoming AIDL calls on this Stub arrive on the process's binder threads, so these methods
     * can run concurrently with each other.
     */
    class BridgeBinder extends IBridgeService.Stub {

        private BridgeBinder() {}

        @Override
        public boolean transpondHttp(String transUrl, int method, byte[] header, byte[] body,
                                     final ITranspondCallback transpondCallback) throws RemoteException {
            Logger.info(LOG_TAG, "transpondHttp url:" + transUrl);
            getImWatch(BridgeService.this).sendHttpTranspond(transUrl, method, header, body, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                    // With no callback there is nowhere to report, so the response is dropped.
                    if (transpondCallback == null) {
                        return;
                    }
                    if (pushResponse == null) {
                        // Every callback call is wrapped, so a RemoteException from a dead client,
                        // or any other failure, is only logged and never propagates back into the
                        // core's listener.
                        try {
                            transpondCallback.onError("http transmit response is null");
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, e);
                        }
                        return;
                    }
                    if (pushResponse.isSuccess()) {
                        // http转发请求成功，一律返回transpondCallback.onSuccess()，具体的响应是否成功由业务层自行判断
                        TranspondResponseEntity responseEntity = (TranspondResponseEntity) pushResponse.getResponseEntity();
                        // The body and status code are forwarded as they are. For example, an HTTP
                        // 404 still arrives through onSuccess with statusCode 404.
                        try {
                            transpondCallback.onSuccess(responseEntity.getBody(), responseEntity.getStatusCode());
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, e);
                        }
                    } else {
                        // On failure, the entity's toString text becomes the error message, or a
                        // fixed message if there is no entity.
                        String msg = pushResponse.getResponseEntity() == null ? "http transmit response entity is null" : pushResponse.getResponseEntity().toString();
                        try {
                            transpondCallback.onError(msg);
                        } catch (Exception e) {
                            Logger.error(LOG_TAG, e);
                        }
                    }
                }
            });
            return true;
        }

        @Override
        public byte[] buildFullVoice(String filePath, int voiceTime) throws RemoteException {
            // Runs synchronously and returns the core's bytes to the caller across the binder.
            return getImWatch(BridgeService.this).buildFullVoice(filePath, voiceTime);
        }

        @Override
        public boolean isSupportFunction(int functionKey) {
            return getImWatch(BridgeService.this).isSupportFunction(functionKey);
        }

        @Override
        public void sendGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, final IMessageListener listener) throws RemoteException {
            // Each send wraps the caller's IMessageListener in an OnReceiveListener that hands the
            // response to dispatchPushResponse. The entity that IMWatch returns is discarded.
            getImWatch(BridgeService.this).sendGroupMessage(to, type, fileData, attachment, pushPriority, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse response) {
                    dispatchPushResponse(response, listener);
                }
            });
        }

        @Override
        public void sendInsensitiveGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, boolean useBurnAfterReading, final IMessageListener listener) throws RemoteException {
            getImWatch(BridgeService.this).sendInsensitiveGroupMessage(to, type, fileData, attachment, pushPriority, useBurnAfterReading, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse response) {
                    dispatchPushResponse(response, listener);
                }
            });

        }

        @Override
        public void sendGroupVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority, final IMessageListener listener) throws RemoteException {
            getImWatch(BridgeService.this).sendGroupVoiceDesc(to, chatWatchId, voiceDescEntity, pushPriority, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse response) {
                    dispatchPushResponse(response, listener);
                }
            });
        }

        @Override
        public void sendSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, final IMessageListener listener) throws RemoteException {
            getImWatch(BridgeService.this).sendSingleMessage(to, type, fileData, attachment, pushPriority, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse response) {
                    dispatchPushResponse(response, listener);
                }
            });
        }

        @Override
        public void sendInsensitiveSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority, boolean useBurnAfterReading, final IMessageListener listener) throws RemoteException {
            getImWatch(BridgeService.this).sendInsensitiveSingleMessage(to, type, fileData, attachment, pushPriority, useBurnAfterReading, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse pushResponse) {
                    dispatchPushResponse(pushResponse, listener);
                }
            });
        }

        @Override
        public void dispatchCacheMessage(String packageName) throws RemoteException {
            // IMWatch turns this into a dispatchCacheMessage intent to MessageDispatchService
            // rather than a core call; this service passes itself as the Context.
            getImWatch(BridgeService.this).dispatchCacheMessage(BridgeService.this, packageName);
        }

        @Override
        public void sendSingleVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority, final IMessageListener listener) throws RemoteException {
            getImWatch(BridgeService.this).sendSingleVoiceDesc(to, chatWatchId, voiceDescEntity, pushPriority, new OnReceiveListener() {
                @Override
                public void onReceive(PushRequest pushRequest, PushResponse response) {
                    dispatchPushResponse(response, listener);
                }
            });
        }

        @Override
        public ISliceSender createGroupSliceSender(long groupId, OnFinishListener onFinishReceiveListener) throws RemoteException {
            // The core's GroupSliceSender is returned as ISliceSender, the type the interface
            // declares, which compiles because it is one.
            return getImWatch(BridgeService.this).createGroupSliceSender(groupId, onFinishReceiveListener);
        }

        @Override
        public ISliceSender createSingleSliceSender(long groupId, OnFinishListener onFinishReceiveListener) throws RemoteException {
            return getImWatch(BridgeService.this).createSingleSliceSender(groupId, onFinishReceiveListener);
        }

        @Override
        public void sendSyncTrigger() throws RemoteException {
            // Takes no callback and returns once IMWatch has passed the trigger to the core.
            getImWatch(BridgeService.this).sendSyncTrigger();
        }

        @Override
        public void reconnectIm() throws RemoteException {
            getImWatch(BridgeService.this).reconnectImFromExternal();
        }
    }

    /**
     * Lazily refetches the singleton. onCreate normally sets the field first, so this path only
     * logs and recovers if the field is null.
     */
    private IMWatch getImWatch(Context context) {
        if (imWatch == null) {
            Logger.info(LOG_TAG, "getImWatch imWatch null !");
            imWatch = IMWatch.getInstance(context);
        }
        return imWatch;
    }

    /**
     * Maps a core response onto IMessageListener.onReceive(flag, success, code, syncKey, desc). A
     * null response gives (true, false, -1, -1, ""). Otherwise the first flag is false, and
     * syncKey stays -1 unless the entity is a MessageResponseEntity. For example, a successful
     * response with code 0 whose entity carries sync key 42 yields (false, true, 0, 42, desc).
     * Only RemoteException is caught.
     */
    private void dispatchPushResponse(PushResponse pushResponse, IMessageListener listener) {
        Logger.info(LOG_TAG, "onReceive pushResponse = " + pushResponse);
        if (pushResponse == null) {
            try {
                listener.onReceive(true, false, -1, -1, "");
            } catch (RemoteException ex) {
                Logger.error(LOG_TAG, ex);
            }
        } else {
            long syncKey = -1;
            // instanceof is false for a null entity, so both non-message responses and missing
            // entities keep syncKey at -1.
            if (pushResponse.getResponseEntity() instanceof MessageResponseEntity) {
                MessageResponseEntity messageResponseEntity = (MessageResponseEntity) pushResponse.getResponseEntity();
                if (messageResponseEntity != null) {
                    syncKey = messageResponseEntity.getSyncKey();
                }
            }
            // A RemoteException from a client that has gone away is logged and swallowed, so the
            // failure does not propagate back into the core's listener.
            try {
                listener.onReceive(false, pushResponse.isSuccess(), pushResponse.getCode(), syncKey, pushResponse.getDesc());
            } catch (RemoteException ex) {
                Logger.error(LOG_TAG, ex);
            }
        }
    }
}
