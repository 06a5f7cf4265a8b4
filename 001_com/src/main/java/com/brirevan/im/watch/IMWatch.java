/*
 * Holds one process-wide IMCore and exposes it to the rest of the app, mostly by forwarding each
 * call unchanged. The constructor builds the core from the first caller's Context and registers a
 * push listener. Each pushed message is first handed to ServiceStartMonitor and then forwarded as
 * an Intent extra to MessageDispatchService. Three settings calls skip the core and instead start
 * the same service with a named action and extras, so the service has to tell these intents apart
 * from push deliveries. After destroy, the next getInstance builds a fresh core.
 */
package com.brirevan.im.watch;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.Logger;
import com.brirevan.im.core.app.IMCore;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.app.listener.OnPushDataListener;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.config.DetectConfig;
import com.brirevan.im.core.common.listener.OnFinishListener;
import com.brirevan.im.core.common.listener.OnReceiveListener;
import com.brirevan.im.core.common.request.entity.MessageRequestEntity;
import com.brirevan.im.core.common.request.entity.SingleMessageRequestEntity;
import com.brirevan.im.core.common.voice.GroupSliceSender;
import com.brirevan.im.core.common.voice.SingleSliceSender;
import com.brirevan.im.core.common.voice.entity.VoiceDescEntity;
import com.brirevan.im.watch.dispatch.MessageDispatchService;
import com.brirevan.im.watch.dispatch.ServiceStartMonitor;

import java.util.ArrayList;
import java.util.List;

public class IMWatch {

    private static final String TAG = LogTag.tag("IMWatch");

    /**
     * Built once per IMWatch in the constructor and never reassigned here; every forwarding method
     * relies on it being set.
     */
    private volatile IMCore imCore;

    /**
     * Volatile so that the unlocked first check in getInstance never sees a partly built instance;
     * destroy clears it.
     */
    private static volatile IMWatch imWatch;

    /**
     * Double-checked locking: the outer check skips the lock on the common path, and the inner
     * check stops two threads that both saw null from each building its own IMCore. Only the
     * Context from the call that creates the instance is kept; later callers' contexts are
     * ignored.
     */
    public static IMWatch getInstance(Context context) {
        if (imWatch == null) {
            synchronized (IMWatch.class) {
                if (imWatch == null) {
                    imWatch = new IMWatch(context);
                }
            }
        }
        return imWatch;
    }

    /**
     * The push listener is registered right after the core is built, so the core already has it
     * before any caller can reach init.
     */
    private IMWatch(final Context context) {
        imCore = new IMCore.Builder()
                .context(context)
                .build();

        OnPushDataListener pushDataListener = new OnPushDataListener() {
            @Override
            public void onPushData(PushMessage pushMessage) {
                Logger.info(TAG, "onPushData");
                // 检查其他消息的分发结果，并对新消息进行缓存。
                String msgId = pushMessage.getMsgId();
                // Runs synchronously on the thread that delivers the push, before startService is
                // even requested, so the monitor has recorded this msgId before the service can
                // receive the intent.
                ServiceStartMonitor.getInstance().checkOtherMsgDispatchResultAndCacheNewMsg(context, msgId);
                // Explicit intent: the package and class pin delivery to MessageDispatchService
                // inside this app. No action is set, which is what separates a push delivery from
                // the action-tagged intents built below.
                Intent startIntent = new Intent();
                startIntent.setPackage(context.getPackageName());
                startIntent.setClassName(context, MessageDispatchService.class.getName());
                // The whole PushMessage travels as the "data" extra, which compiles only because
                // PushMessage is Parcelable or Serializable; the service must read it under this
                // same key.
                startIntent.putExtra("data", pushMessage);
                context.startService(startIntent);
            }
        };
        imCore.setPushDataListener(pushDataListener);
    }

    /**
     * Forwards the credentials to the core; the push listener from the constructor is already in
     * place by this point.
     */
    public void init(String appId, String token, int deviceType) {
        imCore.init(appId, token, deviceType);
    }

    /**
     * Destroys the core first and then clears the static reference under the same lock getInstance
     * uses. A later getInstance therefore builds a new IMWatch with a new core instead of
     * returning this one.
     */
    public void destroy() {
        Logger.info(TAG, "destroy");
        imCore.destroy();
        synchronized (IMWatch.class) {
            imWatch = null;
        }
    }

    public void setAliasAndTag(String alias, String tag) {
        imCore.setAliasAndTag(alias, tag);
    }

    public void setAccountOnline(String account, String token) {
        imCore.setAccountOnline(account, token);
    }

    /**
     * Takes the account offline by passing an empty account and an empty token, not the values
     * that were given to setAccountOnline.
     */
    public void invalidateAccount() {
        imCore.setAccountOffline("", "");
    }

    /**
     * The listener is passed straight through; the result arrives through it, not as a return
     * value.
     */
    public void sendHttpTranspond(String transmissionUrl, int method, byte[] header, byte[] body, final OnReceiveListener onReceiveListener) {
        imCore.sendHttpTransmission(transmissionUrl, method, header, body, onReceiveListener);
    }

    public void sendSyncTrigger() {
        imCore.sendSyncTrigger();
    }

    public void refreshServerConfig(String appId, String[] openServerArray, int toById) {
        imCore.refreshServerConfig(appId, openServerArray, toById);
    }

    public void addDetectConfig(List<DetectConfig> detectConfigList) {
        imCore.addDetectConfig(detectConfigList);
    }

    public String getVoiceExtra(String serializedExtra) {
        return imCore.getVoiceExtra(serializedExtra);
    }

    public byte[] buildFullVoice(String filePath, int voiceTime) {
        return imCore.buildFullVoice(filePath, voiceTime);
    }

    public boolean isSupportFunction(int functionKey) {
        return imCore.isSupportFunction(functionKey);
    }

    public GroupSliceSender createGroupSliceSender(long groupId, OnFinishListener onFinishReceiveListener) {
        return imCore.createGroupSliceSender(groupId, onFinishReceiveListener);
    }

    /**
     * BridgeService discards the returned entity and relies only on the listener for the outcome.
     */
    public MessageRequestEntity sendGroupMessage(long to, int type, String fileData, byte[] attachment, int pushPriority,
                                                 final OnReceiveListener onReceiveListener) {
        return imCore.sendGroupMessage(to, type, fileData, attachment, pushPriority, onReceiveListener);
    }

    public MessageRequestEntity sendInsensitiveGroupMessage(long to, int type, String uri, byte[] attachment, int pushPriority,
                                                            boolean useBurnAfterReading, final OnReceiveListener onReceiveListener) {
        return imCore.sendInsensitiveGroupMessage(to, type, uri, attachment, pushPriority, useBurnAfterReading, onReceiveListener);
    }

    public MessageRequestEntity sendGroupVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority,
                                                   final OnReceiveListener onReceiveListener) {
        return imCore.sendGroupVoiceDesc(to, chatWatchId, voiceDescEntity, pushPriority, onReceiveListener);
    }

    public SingleSliceSender createSingleSliceSender(long groupId, OnFinishListener onFinishReceiveListener) {
        return imCore.createSingleSliceSender(groupId, onFinishReceiveListener);
    }

    public SingleMessageRequestEntity sendSingleMessage(long to, int type, String fileData, byte[] attachment, int pushPriority,
                                                        final OnReceiveListener onReceiveListener) {
        return imCore.sendSingleMessage(to, type, fileData, attachment, pushPriority, onReceiveListener);
    }

    public SingleMessageRequestEntity sendInsensitiveSingleMessage(long to, int type, String uri, byte[] attachment, int pushPriority,
                                                                   boolean useBurnAfterReading, final OnReceiveListener onReceiveListener) {
        return imCore.sendInsensitiveSingleMessage(to, type, uri, attachment, pushPriority, useBurnAfterReading, onReceiveListener);
    }

    public SingleMessageRequestEntity sendSingleVoiceDesc(long to, String chatWatchId, VoiceDescEntity voiceDescEntity, int pushPriority,
                                                          final OnReceiveListener onReceiveListener) {
        return imCore.sendSingleVoiceDesc(to, chatWatchId, voiceDescEntity, pushPriority, onReceiveListener);
    }

    // 发送三方应用同步触发
    public void sendThirdSyncTrigger() {
        imCore.sendThirdSyncTrigger();
    }

    // 设置长续航模式
    public void setLongBatteryLifeEnable(Context context, boolean longBatteryLifeEnable, ArrayList<Integer> pushType) {
        // Unlike most methods here, this one does not touch the core. It starts
        // MessageDispatchService with action "setLongBatteryLifeEnable", the flag under "enable"
        // and the push types under "pushType", so the service must read exactly these keys.
        Intent startIntent = new Intent();
        startIntent.setPackage(context.getPackageName());
        startIntent.setClassName(context, MessageDispatchService.class.getName());
        startIntent.setAction("setLongBatteryLifeEnable");
        startIntent.putExtra("enable", longBatteryLifeEnable);
        startIntent.putIntegerArrayListExtra("pushType", pushType);
        context.startService(startIntent);
    }

    /**
     * Also goes through the service rather than the core. The "dispatchCacheMessage" action
     * selects the handling, and the "packageName" extra carries the argument unchanged.
     */
    public void dispatchCacheMessage(Context context, String packageName) {
        Intent startIntent = new Intent();
        startIntent.setPackage(context.getPackageName());
        startIntent.setClassName(context, MessageDispatchService.class.getName());
        startIntent.setAction("dispatchCacheMessage");
        startIntent.putExtra("packageName", packageName);
        context.startService(startIntent);
    }

    // 低功耗状态
    public void setLowPowerStatus(boolean isModeWork, boolean isModeTrail) {
        imCore.setLowPowerStatus(isModeWork, isModeTrail);
    }

    // 设置微聊权限开关
    public void setWeiChatPermissionEnable(Context context, boolean weiChatPermissionEnable) {
        // Reuses the "enable" extra key from setLongBatteryLifeEnable; only the action string
        // tells the service which setting the flag belongs to.
        Intent startIntent = new Intent();
        startIntent.setPackage(context.getPackageName());
        startIntent.setClassName(context, MessageDispatchService.class.getName());
        startIntent.setAction("setWeiChatPermissionEnable");
        startIntent.putExtra("enable", weiChatPermissionEnable);
        context.startService(startIntent);
    }

    // 设置模式状态
    public void setModeStatus(int spaceMode, String chatWatchId, final OnReceiveListener onReceiveListener) {
        imCore.setModeStatus(spaceMode, chatWatchId, onReceiveListener);
    }

    // 由外部触发重连im
    public void reconnectImFromExternal() {
        imCore.reconnectFromExternal();
    }
}
