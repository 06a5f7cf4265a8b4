/*
 * Holds the current push registration state and fans it out. The constructor asks the remote
 * service for it. Each accepted update is stored, passed to ready listeners when the status is
 * register-success, handed once to waiting callbacks when the info carries a registration id and
 * token, and broadcast within this app. The class also sends requests after recording them in
 * RequestManager, parses raw incoming bytes into responses for ResponseDispatcher, and keeps a
 * bounded cache of received message ids. It forwards data and push info to one static
 * PushCallbackBean shared by all instances.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.brirevan.im.core.app.bean.PushCallbackBean;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.listener.OnGetCallBack;
import com.brirevan.im.core.common.manager.ManagerFactory;
import com.brirevan.im.core.common.request.PushRequest;
import com.brirevan.im.core.common.request.TLVObjectUtil;
import com.brirevan.im.core.common.response.PushResponse;
import com.brirevan.im.core.common.response.entity.ResponseEntity;
import com.brirevan.im.core.common.status.PushInfo;

import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CopyOnWriteArrayList;

public class PushInfoManager {

    private static final String LOG_TAG = LogTag.tag("IMInternal");

    /**
     * Written and read under this object's monitor in setPushInfo, getPushInfo and
     * requestPushInfoCallback; it stays null until the first non-null update, and until then
     * getPushInfo returns PushInfo.EMPTY.
     */
    private PushInfo pushInfo;

    private List<ReadyCallback> registerInfoListeners;

    /**
     * One-shot callbacks waiting for a registered PushInfo; the list is emptied after each
     * delivery.
     */
    private List<OnGetCallBack<PushInfo>> registerInfoCallbacks;

    private AidlTaskClient requestSender;

    private Context appContext;

    /** 收到的消息id的缓存 */
    private Queue<String> receivedMsgIds;

    private ResponseDispatcher responseDispatcher;

    /**
     * Static, so a call to setPushCallbackBean replaces the single target used by deliverData and
     * deliverPushInfo for every instance.
     */
    private static PushCallbackBean pushCallbackBean;

    public PushInfoManager(Context context, AidlTaskClient requestSender) {
        this.appContext = context.getApplicationContext();
        this.requestSender = requestSender;

        receivedMsgIds = new ConcurrentLinkedQueue<>();
        responseDispatcher = new ResponseDispatcher(this, context);
        registerInfoCallbacks = new CopyOnWriteArrayList<>();
        registerInfoListeners = new CopyOnWriteArrayList<>();
        // Runs last, so the collections above exist before any response can reach setPushInfo.
        requestPushInfo();
    }

    private void requestPushInfo() {
        // When no business id is stored, null is sent as the request data.
        String businessId = AppPreferences.getInstance(appContext)
                .getString("business_id", null);
        Request request = new Request.RequestBuilder()
                .setDataType(7)
                .setData(businessId).build();
        requestSender.newCall(request).enqueue(new ResponseCallback() {
            @Override
            public void onFailure(Call2 call, Exception e) {
                Logger.warning(LOG_TAG, e);
            }

            @Override
            public void onResponse(Call2 call, Response2 response) {
                // Only code 1 counts as success; other codes and failures leave the stored info
                // unchanged.
                if (response.getCode() == 1) {
                    PushInfo pushInfo = (PushInfo) response.getData();
                    setPushInfo(pushInfo);
                }
            }
        });
    }

    private boolean isRegistered(PushInfo pushInfo) {
        // Registered means a non-null info with a non-zero registration id and a non-empty token;
        // the push status alone is not enough here.
        return pushInfo != null && pushInfo.getRegistId() != 0L && !TextUtils.isEmpty(pushInfo.getRegistToken());
    }

    public void setPushInfo(PushInfo pushInfo) {
        Logger.info(LOG_TAG, "setPushInfo:"+pushInfo);
        if (isValidPushInfo(pushInfo)) {
            synchronized (this) {
                this.pushInfo = pushInfo;
            }
            // Listeners react to the status value while the callbacks below depend on
            // isRegistered, so one update can wake one group and not the other.
            if (pushInfo.getPushStatus() == PushInfo.PUSH_STATUS_REGISTER_SUCCESS) {
                notifyRegisterInfoListeners();
            }
            notifyRegisterInfoCallbacks();
            broadcastPushInfoChanged();
        } else {
            Logger.warning(LOG_TAG, "pushInfo is not available.");
        }
    }

    private void notifyRegisterInfoListeners() {
        for (ReadyCallback listener : registerInfoListeners) {
            if (listener != null) {
                listener.onReady();
            } else {
                Logger.warning(LOG_TAG, "registerInfoListener is null.");
            }
        }
    }

    private void notifyRegisterInfoCallbacks() {
        Logger.info(LOG_TAG, "notifyRegisterInfo pushInfo = " + pushInfo + ",registerInfoCallBackList = " + registerInfoCallbacks.size());
        if (isRegistered(pushInfo)) {
            for (OnGetCallBack<PushInfo> registerInfoCallback : registerInfoCallbacks) {
                registerInfoCallback.onGet(pushInfo);
            }
            // The list is cleared after the loop, so each queued callback gets exactly one
            // delivery.
            registerInfoCallbacks.clear();
        }
    }

    private void broadcastPushInfoChanged() {
        Intent intent = new Intent("com.brirevan.im.core.push_info_changed");
        // Restricting the intent to this package keeps the broadcast inside the app; receivers
        // read the status from the push_status extra.
        intent.setPackage(appContext.getPackageName());
        intent.putExtra("push_status", pushInfo.getPushStatus());
        Logger.debug(LOG_TAG, "intent: " + intent.toString());
        appContext.sendBroadcast(intent);
    }

    public PushInfo getPushInfo() {
        synchronized (this) {
            return pushInfo == null ? PushInfo.EMPTY : pushInfo;
        }
    }

    public void requestPushInfoCallback(OnGetCallBack<PushInfo> onGetCallBack) {
        if (onGetCallBack == null) {
            Logger.warning(LOG_TAG, "onGetCallBack is null");
        } else {
            synchronized (this) {
                // The check runs under the lock, so an already-registered state answers at once;
                // otherwise the callback waits for the next registered update from setPushInfo.
                if (isRegistered(pushInfo)) {
                    Logger.info(LOG_TAG, "getRegisterInfo pushInfo = " + pushInfo);
                    onGetCallBack.onGet(pushInfo);
                } else {
                    registerInfoCallbacks.add(onGetCallBack);
                    Logger.debug(LOG_TAG, "add a pushInfo callback");
                }
            }
        }
    }

    public Context getAppContext() {
        return appContext;
    }

    public void sendRequest(Request request) {
        Call2 call = requestSender.newCall(request);
        // The request's data must be a PushRequest. It is recorded in RequestManager before
        // sending so a later response can be matched to it, and the call itself is enqueued
        // without a callback.
        ManagerFactory.getInstance().getManager(RequestManager.class)
                .addRequest((PushRequest) request.getData());

        call.enqueue(null);
    }

    public void addReceivedMsgId(String msgId) {
        // Keeps at most 1000 ids and drops the oldest first: with 1000 stored, adding one more
        // polls the earliest, leaving 1000.
        if (receivedMsgIds.size() >= 1000) {
            receivedMsgIds.poll();
        }
        receivedMsgIds.offer(msgId);
    }

    public boolean hasReceivedMsgId(String msgId) {
        // This is a linear scan of the queue.
        return receivedMsgIds.contains(msgId);
    }

    public void onReceiveData(byte[] data) {
        if (data != null && data.length > 0) {
            try {
                // The bytes are parsed as TLV into an entity, which is serialised again for the
                // PushResponse. Any Throwable from parsing or dispatch is logged and not rethrown.
                ResponseEntity responseEntity = TLVObjectUtil.parseResponseEntity(data);
                PushResponse pushResponse = new PushResponse(responseEntity, responseEntity.toByteArray());
                responseDispatcher.dispatch(pushResponse);
            } catch (Throwable e) {
                Logger.error(LOG_TAG, e);
            }
        } else {
            Logger.warning(LOG_TAG, "receive data is empty on service.");
        }
    }

    public static void setPushCallbackBean(PushCallbackBean pushCallbackBean) {
        Logger.debug(LOG_TAG, "setPushCallbackBean: " + pushCallbackBean);
        PushInfoManager.pushCallbackBean = pushCallbackBean;
    }

    public static void deliverData(byte[] data) {
        if (pushCallbackBean != null && pushCallbackBean.pushCallback != null) {
            try {
                pushCallbackBean.pushCallback.onData(data);
            } catch (Exception e) {
                Logger.warning(LOG_TAG, e);
            }
        } else {
            Logger.warning(LOG_TAG, "pushCallbackBean is null,pushCallbackBean: " + pushCallbackBean);
        }
    }

    public static void deliverPushInfo(PushInfo pushInfo) {
        // Null info is dropped before it reaches the callback, the same check setPushInfo applies.
        if (!isValidPushInfo(pushInfo)) {
            Logger.warning(LOG_TAG, "pushInfo is not available.");
            return;
        }

        if (pushCallbackBean != null && pushCallbackBean.pushCallback != null) {
            try {
                pushCallbackBean.pushCallback.onPushInfoChanged(pushInfo);
            } catch (Exception e) {
                Logger.warning(LOG_TAG, e);
            }
        } else {
            Logger.warning(LOG_TAG, "pushCallbackBean is null");
        }
    }

    /**
     * Listeners are never removed and run on every status-7 update, and at once if the current
     * status is already 7; null entries are skipped with a warning.
     */
    public void addRegisterInfoListener(ReadyCallback readyCallback) {
        registerInfoListeners.add(readyCallback);
        if (readyCallback != null && getPushInfo().getPushStatus() == PushInfo.PUSH_STATUS_REGISTER_SUCCESS) {
            readyCallback.onReady();
        }
    }


    private static boolean isValidPushInfo(PushInfo pushInfo) {
        return pushInfo != null;
    }
}
