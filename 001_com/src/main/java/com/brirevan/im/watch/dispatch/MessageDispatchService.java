/*
 * IntentService that takes push messages on its worker thread and either holds each one in a cache
 * or routes it by broadcast to the apps that want it. onHandleIntent first drops the message's
 * record from ServiceStartMonitor and then branches on the action. Settings actions go to the
 * battery-life and permission managers, the two cache actions replay a message list or clear one
 * package's cache, and any other action is read as a single push message. A single message is held
 * by the first of the permission, power-save and long-battery-life managers that claims it.
 * Otherwise dispatchMessage parses its body and sends it to a named package, to the fixed chat
 * package, or to every installed app whose registered types match.
 */
package com.brirevan.im.watch.dispatch;

import android.app.IntentService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.brirevan.i3launcher.AppUtil;
import com.brirevan.i3launcher.CacheMessageManager;
import com.brirevan.i3launcher.LongBatteryLifeManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtil;
import com.brirevan.i3launcher.PowerSaveManager;
import com.brirevan.i3launcher.ThirdMessageHandlerRegistry;
import com.brirevan.i3launcher.CtaPermissionManager;
import com.brirevan.im.core.app.bean.ImMessage;
import com.brirevan.im.core.app.bean.ImMessageData;
import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.app.bean.SystemMessageConfig;
import com.brirevan.im.core.app.bean.WatchNotificationContent;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.JSONUtil;
import com.brirevan.im.watch.receiver.AppInstallerReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * com.brirevan.im.watch.dispatch.MessageDispatchService.
 * 消息分发服务
 */
public class MessageDispatchService extends IntentService {

    private static final String TAG = LogTag.tag("MessageDispatchService");

    /**
     * Read only by the cache-clearing action. A null or empty value ends that request.
     */
    public static final String EXTRA_PACKAGE_NAME = "packageName";

    public static final String ACTION_DISPATCH_CACHE_MESSAGE = "dispatchCacheMessage";

    public static final String ACTION_SET_LONG_BATTERY_LIFE = "setLongBatteryLifeEnable";
    public static final String EXTRA_SET_LONG_BATTERY_LIFE_ENABLE = "enable";
    public static final String EXTRA_SET_LONG_BATTERY_LIFE_PUSH_TYPE = "pushType";

    public static final String ACTION_SET_WEI_CHAT_PERMISSION = "setWeiChatPermissionEnable";
    public static final String EXTRA_SET_WEI_CHAT_PERMISSION_ENABLE = "enable";

    public static final String ACTION_DEAL_PUSH_MESSAGE_CACHE = "dealPushMessageCache";
    public static final String EXTRA_DEAL_PUSH_MESSAGE_CACHE_MESSAGE_LIST = "pushMessageList";

    /**
     * Action of the pass-through broadcast that sendPassThroughMessage sends to one named package.
     */
    public static final String ACTION_THIRD_MESSAGE = "com.brirevan.push.THIRD_MESSAGE";


    /**
     * A message with this content type takes the alias path, the same as one flagged by
     * isThirdSyncMsg.
     */
    public static final int THIRD_PUSH_TYPE = 28007;
    /**
     * Config flags are compared against this value, and any other value counts as not set.
     */
    private static final int IS_TRUE = 1;



    private static final String EXTRA_NOTIFICATION = "extra";

    private static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set at the start of each onHandleIntent call and read by the dispatch helpers that run
     * during that call.
     */
    private Context applicationContext;

    public MessageDispatchService() {
        // The name passed to super names the worker thread. IntentService handles queued intents
        // one at a time, in arrival order.
        super(MessageDispatchService.class.getSimpleName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "onCreate");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.info(TAG, "onHandleIntent");

        if (intent == null) {
            Logger.warn(TAG, "intent is null");
            return;
        }

        applicationContext = getApplicationContext();

        // Runs before the action branch, so every intent removes the message id in its "data"
        // extra from the monitor's pending records. An intent without that extra only produces a
        // warning log there.
        ServiceStartMonitor.getInstance().removeFromCacheIfNeeded(intent);

        // Both managers are fetched up front because the settings actions and the hold checks for
        // a single push message both use them.
        LongBatteryLifeManager longBatteryLifeManager = LongBatteryLifeManager.getInstance(applicationContext);
        CtaPermissionManager weiChatMessageManager = CtaPermissionManager.getInstance(applicationContext);

        String action = intent.getAction();
        if (ACTION_SET_LONG_BATTERY_LIFE.equals(action)) {
            boolean isEnable = intent.getBooleanExtra(EXTRA_SET_LONG_BATTERY_LIFE_ENABLE, false);
            // This may be null if the sender left the list out. It is passed on unchanged.
            ArrayList<Integer> pushTypes = intent.getIntegerArrayListExtra(EXTRA_SET_LONG_BATTERY_LIFE_PUSH_TYPE);
            longBatteryLifeManager.setLongBatteryLifeEnable(applicationContext, isEnable, pushTypes);
        } else if (ACTION_SET_WEI_CHAT_PERMISSION.equals(action)) {
            boolean isEnable = intent.getBooleanExtra(EXTRA_SET_WEI_CHAT_PERMISSION_ENABLE, false);
            weiChatMessageManager.setWeiChatPermission(applicationContext, isEnable);
        } else if (ACTION_DEAL_PUSH_MESSAGE_CACHE.equals(action)) {
            ArrayList<PushMessage> pushMessageList = intent.getParcelableArrayListExtra(EXTRA_DEAL_PUSH_MESSAGE_CACHE_MESSAGE_LIST);
            // A null or empty list ends the request before the installed-app table is rebuilt.
            if (pushMessageList == null || pushMessageList.size() <= 0) {
                Logger.debug(TAG, "pushMessageList is null!");
                return;
            }
            // Refreshes the installed-app table that dispatchImMessageWeichat and
            // dispatchImMessageToApp read. It must run before any message in the list is routed.
            AppInstallerReceiver.initInstalledApps(applicationContext);
            // Messages replayed from a list skip all three hold checks and go straight to
            // dispatchMessage.
            dispatchMessageList(pushMessageList);
        } else if (ACTION_DISPATCH_CACHE_MESSAGE.equals(action)) {
            String packageName = intent.getStringExtra(EXTRA_PACKAGE_NAME);
            if (TextUtils.isEmpty(packageName)) {
                Logger.debug(TAG, "packageName is null!");
                return;
            }
            // Only clears the cache that CacheMessageManager keeps for this package. Nothing is
            // sent from here.
            dispatchCacheMessageList(packageName);
        } else {
            // Any other action, including a null action, is treated as one push message carried
            // under "data".
            PushMessage syncMessage = intent.getParcelableExtra("data");
            if (syncMessage == null) {
                Logger.warn(TAG, "syncMessage is null!");
                return;
            }

            //检测微聊的消息权限
            if (weiChatMessageManager.shouldHoldPushMessage(applicationContext, syncMessage)) {
                Logger.info(TAG, "push message weichat permission cache");
                weiChatMessageManager.cachePushMessage(applicationContext, syncMessage);
            } else {
                //其次检测省电模式
                PowerSaveManager powerSaveManager = PowerSaveManager.getInstance(applicationContext);
                if (powerSaveManager.shouldHoldPushMessage(syncMessage)) {
                    Logger.info(TAG, "powerSaveManager is running");
                    powerSaveManager.cachePushMessage(applicationContext, syncMessage);
                } else {
                    //检测是否开启长续航
                    if(longBatteryLifeManager.shouldHoldPushMessage(applicationContext, syncMessage)){
                        Logger.info(TAG,"LongBatteryLife is running");
                        longBatteryLifeManager.cachePushMessage(applicationContext, syncMessage);
                    }else{
                        // Only a message that no manager holds refreshes the installed-app table
                        // and is dispatched.
                        AppInstallerReceiver.initInstalledApps(applicationContext);
                        dispatchMessage(syncMessage);
                    }
                }
            }
        }
    }

    private void dispatchCacheMessageList(String packageName) {
        CacheMessageManager.getInstance(getApplicationContext()).clearCache(packageName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 分发接受到的message列表
     */
    private void dispatchMessageList(ArrayList<PushMessage> pushMessageList) {
        // Null entries are skipped so that one bad entry does not stop the rest of the list.
        for (PushMessage pushMessage : pushMessageList) {
            if (pushMessage == null) {
                Logger.warn(TAG, "pushMessage is null!");
                continue;
            }
            dispatchMessage(pushMessage);
        }
    }

    private void dispatchMessage(PushMessage syncMessage) {
        Logger.info(TAG, "dispatchMessage syncMessage:" + syncMessage);


        // The raw body bytes are decoded with the platform default charset and tried as an
        // ImMessage that may carry a system config.
        String contentJson = new String(syncMessage.getMsg());
        ImMessage systemContent = null;
        try {
            // A parse failure is ignored and leaves systemContent null, which routes the message
            // as an ordinary one with no target package.
            systemContent = JSONUtil.fromJSON(contentJson, ImMessage.class);
        } catch (Exception e) {

        }
        //普通消息
        if (systemContent == null) {
            dispatchImMessage(syncMessage, null);
            return;
        }
        SystemMessageConfig systemMessageConfig = null;
        try{
            systemMessageConfig = JSONUtil.fromJSON(systemContent.getSystemMessageConfig(), SystemMessageConfig.class);
        } catch (Exception e) {

        }
        // Without a parsable config, or below without a package name, the message falls back to
        // dispatchImMessage with a null package, the same as an ordinary message.
        if (systemMessageConfig == null) {
            dispatchImMessage(syncMessage, null);
            return;
        }
        String pkgName = systemMessageConfig.getPkgName();
        if (TextUtils.isEmpty(pkgName)) {
            dispatchImMessage(syncMessage, null);
            return;
        }
        // The target package is stored on the message itself so that the cache and later steps see
        // it.
        syncMessage.setPkgName(pkgName);
        // Parsed once here and used by whichever branch below shows a notification.
        WatchNotificationContent notificationContent = JSONUtil.fromJSON(systemContent.getWatchNotificationContent(), WatchNotificationContent.class);

        // The branches are checked in order. Notification-only wins over foreground-only, and
        // process state decides delivery only when neither flag equals IS_TRUE. For example,
        // isOnlyNotification 1 with isAppFrontSend 1 shows a notification and sends nothing. A
        // foreground-only message for a background app is neither sent nor cached.
        if (systemMessageConfig.getIsOnlyNotification() == IS_TRUE) {
            //如果消息只展示通知，就只展示通知栏
            NotificationUtil.showNotification(getApplicationContext(), notificationContent, syncMessage.getPkgName());
        } else if (systemMessageConfig.getIsAppFrontSend() == IS_TRUE) {
            //只允许app展示时消息才发送
            if (AppUtil.isAppInForeground(getApplicationContext(), pkgName)) {
                //如果app处于前台,发送消息给对应apk
                dispatchImMessage(syncMessage, pkgName);
            }
        } else {
            // Delivery happens if the process is running, or else if self-start is allowed. Only
            // when both fail are the cache and notification flags read, and each applies on its
            // own, so both, one or neither may happen.
            if (AppUtil.isProcessRunning(pkgName, applicationContext)) {
                //如果app处于后台但是app所在的进程正在运行，发送消息给对应apk
                dispatchImMessage(syncMessage, pkgName);
            } else {
                if (AppUtil.isSelfStartAllowed(applicationContext, pkgName)) {
                    //如果允许自启动,发送消息
                    dispatchImMessage(syncMessage, pkgName);
                } else {

                    if (systemMessageConfig.getIsNeedCache() == IS_TRUE) {
                        //如果当前app是App,进程被杀,且不允许自启动，判断消息是否需要缓存
                        CacheMessageManager.getInstance(getApplicationContext()).cacheMessage(applicationContext, syncMessage, 2);
                    }
                    if (systemMessageConfig.getIsNotificationNotReceive() == 1) {
                        //是否需要显示通知给用户，进程被杀，且不自启
                        NotificationUtil.showNotification(getApplicationContext(), notificationContent, pkgName);
                    }
                }
            }
        }
    }

    /**
     * imMessage消息处理
     */
    private void dispatchImMessage(PushMessage syncMessage, String pkgName) {
        // Third-party messages, marked either by the flag or by THIRD_PUSH_TYPE, take the alias
        // path with the given package. All other messages take the account path, which ignores
        // pkgName.
        if (syncMessage.isThirdSyncMsg() || syncMessage.getContentType() == THIRD_PUSH_TYPE) {
            dispatchAliasMessage(syncMessage, pkgName);
        } else {
            dispatchAccountMessage(syncMessage);
        }
    }

    private void dispatchAliasMessage(PushMessage syncMessage, String pkgName) {
        // With no target package, the body is read as an ImThirdMessage whose own type picks a
        // registered handler. With a package, the body is read as an ImMessage and only its
        // content is broadcast to that package.
        if (TextUtils.isEmpty(pkgName)) {
            ImThirdMessageData imDataIS = convertToThirdImMessageData(syncMessage);
            if (imDataIS.getMessage() == null) {
                Logger.debug(TAG, "dispatchAliasMessage ImThirdMessage is null.");
                return;
            }
            // Both the inner type and the inner package name are required. A message missing
            // either one is dropped with a debug log.
            if (imDataIS.getMessage().getType() == null || TextUtils.isEmpty(imDataIS.getMessage().getPkgName())) {
                Logger.debug(TAG, "dispatchAliasMessage parameter missing:" + imDataIS.getMessage());
                return;
            }
            // The handler is looked up by the inner message type and receives this service as its
            // context.
            ThirdMessageHandlerRegistry.getHandler(imDataIS.getMessage().getType()).handle(this, imDataIS);
        } else {
            ImThirdMessageData thirdMessageData = convertToNewThirdImMessageData(syncMessage);
            if (thirdMessageData.getMessage() == null) {
                Logger.debug(TAG, "dispatchAliasMessage NewImThirdMessage is null.");
                return;
            }
            sendPassThroughMessage(getApplicationContext(), pkgName, thirdMessageData.getMessage().getContent());
        }
    }

    private void sendPassThroughMessage(
            final Context context,
            String targetPkgName,
            String messageData) {
        Intent messageIntent = new Intent();

        messageIntent.setAction(ACTION_THIRD_MESSAGE);
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach a package that is installed but
        // in the stopped state. setPackage limits delivery to that one package.
        messageIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        messageIntent.setPackage(targetPkgName);
        messageIntent.putExtra("message", messageData);


        final Intent finalIntent = messageIntent;
        // A failed send is logged and not retried.
        try {
            context.sendBroadcast(finalIntent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 转换至需要向第三方应用分发的实体类
     */
    private ImThirdMessageData convertToThirdImMessageData(PushMessage syncMessage) {
        // Copies the envelope fields from the push message and parses the whole body as an
        // ImThirdMessage. The parsed message may be null, and the caller checks for that.
        ImThirdMessageData imThirdMessageData = new ImThirdMessageData();
        imThirdMessageData.setPkgName(syncMessage.getPkgName());
        imThirdMessageData.setAlias(syncMessage.getAlias());
        imThirdMessageData.setMsgId(syncMessage.getMsgId());
        imThirdMessageData.setSyncKey(syncMessage.getSyncKey());
        imThirdMessageData.setCreateTime(syncMessage.getCreateTime());
        String messageJson = new String(syncMessage.getMsg());
        imThirdMessageData.setMessage(JSONUtil.fromJSON(messageJson, ImThirdMessage.class));
        return imThirdMessageData;
    }

    private ImThirdMessageData convertToNewThirdImMessageData(PushMessage syncMessage) {
        // Builds the same envelope as above, but parses the body as an ImMessage and keeps only
        // its content. If parsing fails or yields null, the message stays null and
        // dispatchAliasMessage drops it.
        ImThirdMessageData imThirdMessageData = new ImThirdMessageData();
        imThirdMessageData.setPkgName(syncMessage.getPkgName());
        imThirdMessageData.setAlias(syncMessage.getAlias());
        imThirdMessageData.setMsgId(syncMessage.getMsgId());
        imThirdMessageData.setSyncKey(syncMessage.getSyncKey());
        imThirdMessageData.setCreateTime(syncMessage.getCreateTime());
        String messageJson = new String(syncMessage.getMsg());
        try {
            ImMessage imMessage = JSONUtil.fromJSON(messageJson, ImMessage.class);
            if (imMessage != null) {
                ImThirdMessage thirdMessage = new ImThirdMessage() ;
                thirdMessage.setContent(imMessage.getContent());
                imThirdMessageData.setMessage(thirdMessage);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "convertToNewThirdImMessageData: ", e);
        }

        return imThirdMessageData;
    }

    private void dispatchAccountMessage(PushMessage syncMessage) {
        // 普通微聊消息
        if (isWeichatContentType(syncMessage)) {
            sendBroadcastToWeichat(syncMessage);
            return;
        }

        //IM文本,联系人,语音,头像,系统消息,临时会话
        if (syncMessage.getMsgType() == 1) {
            ImMessageData imDataIS = convertToImMessageData(syncMessage);

            if (imDataIS.getMessage() == null) {
                Logger.warn(TAG, "dispatchAccountMessage imMessage is null.");
                return;
            }

            // The chat package gets the raw push message first, and then the parsed data goes to
            // every app registered for its type. If the chat package is also in the installed-app
            // table, it can receive both forms.
            dispatchImMessageWeichat(syncMessage, imDataIS);

            dispatchImMessageToApp(syncMessage, imDataIS);
        } else {
            Logger.warn(TAG, "dispatchAccountMessage unknow msg type:" + syncMessage.getMsgType());
        }
    }

    private boolean isWeichatContentType(PushMessage syncMessage) {
        return syncMessage.getContentType() == 4 || syncMessage.getContentType() == 3;
    }

    private void dispatchImMessageWeichat(PushMessage syncMessage, ImMessageData imDataIS) {
        //分发给微聊
        AppInstallerReceiver.InstalledAppInfo appInfo = AppInstallerReceiver.getInstalledApps().get("com.brirevan.weichat");
        // Nothing is sent if the chat package is missing from the installed-app table or declares
        // no sync types.
        if (appInfo != null && appInfo.syncMsgTypes != null) {
            // Types are matched as strings, so a message type of 5 matches a declared entry "5".
            if (appInfo.syncMsgTypes.contains(String.valueOf(imDataIS.getMessage().getType()))) {
                sendBroadcastToWeichat(syncMessage);
            }
        }
    }

    private void sendBroadcastToWeichat(PushMessage syncMessage) {
        Logger.info(TAG, "sendBroadcastToWeichat");
        // Sends the whole PushMessage as a Parcelable extra under "data", rather than the JSON
        // text used for other apps.
        Intent newIntent = new Intent();
        newIntent.setPackage("com.brirevan.weichat");
        newIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        newIntent.setAction("com.brirevan.im.core.sync_response");
        newIntent.putExtra("data", syncMessage);



        final Intent intent = newIntent;
        try {
            sendBroadcast(intent);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * 转换至需要向其它应用分发的实体类
     */
    private ImMessageData convertToImMessageData(PushMessage syncMessage) {
        // Copies the routing fields. The body is parsed only for msgType 1 outside content types 3
        // and 4; otherwise the message field stays null.
        ImMessageData imDataIS = new ImMessageData();
        imDataIS.setMsgType(syncMessage.getMsgType());
        imDataIS.setAccountId(syncMessage.getImAccountId());
        imDataIS.setDialogId(syncMessage.getDialogId());
        imDataIS.setSyncKey(syncMessage.getSyncKey());
        imDataIS.setMsgId(syncMessage.getMsgId());
        imDataIS.setRegistId(syncMessage.getRegistId());
        imDataIS.setCreateTime(syncMessage.getCreateTime());
        imDataIS.setLocalReceiveTime(syncMessage.getLocalReceiveTime());
        imDataIS.setContentType(syncMessage.getContentType());

        //由于不需要向第三方应用分发非im消息的内容体，所以，这里遇到非im消息时直接忽略内容体
        if (syncMessage.getMsgType() == 1 && !isWeichatContentType(syncMessage)) {
            String messageJson = new String(syncMessage.getMsg());
            imDataIS.setMessage(JSONUtil.fromJSON(messageJson, ImMessage.class));
        }

        return imDataIS;
    }

    private void dispatchImMessageToApp(PushMessage syncMessage, ImMessageData imDataIS) {
        //分发给其它应用
        for (Map.Entry<String, AppInstallerReceiver.InstalledAppInfo> entry : AppInstallerReceiver.getInstalledApps().entrySet()) {
            // An app matches if it declared "all" or the message type as a string. Each matching
            // package is then handled by selectReceiverInfo.
            if (entry.getValue().syncMsgTypes.contains("all")
                    || entry.getValue().syncMsgTypes.contains(String.valueOf(imDataIS.getMessage().getType()))) {

                Logger.info(TAG, "dispatchImMessageToApp msg type:" + imDataIS.getMessage().getType() + ",pkgName:" + entry.getKey());
                selectReceiverInfo(entry.getKey(), entry.getValue().receivers, imDataIS);
            }
        }
    }

    /**
     * 遍历receivers，筛选出最终每个package下面的receiver
     */
    private void selectReceiverInfo(
            String targetPackageName,
            List<ResolveInfo> resolveInfos,
            ImMessageData imData) {
        // Serialised once per package and reused for each of that package's receivers.
        String imJsonData = JSONUtil.toJSON(imData);
        for (ResolveInfo resolveInfo : resolveInfos) {
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            if(activityInfo != null) {
                String packageName = activityInfo.packageName;
                // Only receivers that belong to the target package are used, so an entry never
                // sends to another package's receiver.
                if(packageName.equals(targetPackageName)) {
                    sendDataToApp(packageName,
                            activityInfo.processName, activityInfo.name, imJsonData);
                }
            }
        }
    }

    /**
     * 向其它应用发送广播
     */
    private void sendDataToApp(
            String targetPkgName,
            String targetProcessName,
            String className,
            String jsonData) {

        final Intent messageIntent = new Intent();

        // The explicit component targets one receiver class. The action is the package name plus
        // ".im.data", so a package a.b gets the action a.b.im.data.
        messageIntent.setComponent(new ComponentName(targetPkgName, className));
        messageIntent.setAction(targetPkgName + ".im.data");
        messageIntent.putExtra("data", jsonData);
        messageIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);

        sendBroadcast(messageIntent);

        Logger.info(TAG, "send data to app by broadcast successfully,"
                + "data:" + jsonData
                + ",targetPkgName:" + targetPkgName
                + ",targetReceiverClsName:" + className);
    }

    private Context getContextByPkgName(String targetPkgName) {
        Context targetAppContext = null;
        try {
            targetAppContext = createPackageContext(targetPkgName,
                    Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(TAG, e);
        }

        return targetAppContext;
    }

}
