/*
 * Holds push messages while a system property reports power-off mode, letting only content type
 * 43000 through. shouldHoldPushMessage reads the property on every call. Held rows are stored with
 * cache type 4, with no size or time limit. onPowerModeChanged(false) sends every stored row to
 * MessageDispatchService and empties the table. The constructor runs it once if the device is not
 * in power-off mode at creation.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.watch.dispatch.MessageDispatchService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 节电模式管理
 */

public class PowerSaveManager {

    private static final String logTag = LogTag.tag("PowerSaveManager");

    public static final String poffModeProperty = "ro.boot.xtc.poffmode";

    public static final String shutdownPositionValue = "shutdown-position";

    private static final AtomicReference<PowerSaveManager> instance = new AtomicReference<>();  //单例

    /**
     * Field initialisers run before the constructor body, so the list exists when the constructor
     * calls onPowerModeChanged, even though 43000 is added afterwards.
     */
    private final ArrayList<Integer> whitePushTypes = new ArrayList<>();  //白名单推送类型

    private PowerSaveManager(Context context) {
        MessageDatabaseManager.getInstance(context);
        // Creating the manager outside power-off mode releases everything in the table, including
        // rows the other managers hold, since all three managers use PushMessageDao.
        onPowerModeChanged(context, isPowerOffMode());
        whitePushTypes.add(43000);
    }

    public static PowerSaveManager getInstance(Context context) {
        for (;;) {
            PowerSaveManager current = instance.get();
            if (current != null) {
                return current;
            }
            current = new PowerSaveManager(context);
            if (instance.compareAndSet(null, current)) {
                return current;
            }
        }
    }

    /**
     * 电源模式改变监听器
     *
     * @param context 上下文
     * @param isOpen 是否打开电源模式
     */
    public void onPowerModeChanged(Context context, boolean isOpen) {
        // Only leaving power-off mode flushes; entering it does nothing here.
        if (!isOpen) {
            dispatchPushMessageCache(context);
        }
    }

    /**
     * 缓存推送消息
     *
     * @param context     上下文
     * @param pushMessage 推送消息
     */
    public void cachePushMessage(Context context, PushMessage pushMessage) {
        //缓存消息
        pushMessage.setLocalCacheTime(System.currentTimeMillis());
        pushMessage.setLocalCacheType(4);
        PushMessageDao pushMessageDao = new PushMessageDao(context);
        pushMessageDao.insertMessage(pushMessage);
        Logger.info(logTag, "cache Message :" + pushMessage);

        long messageCount = pushMessageDao.getCount();
        Logger.info(logTag, "cachePushMessage count," + messageCount);
    }

    /**
     * 是否应该继续hold住响应的推送消息
     *
     * @param pushMessage 推送消息
     * @return 是否需要hold住
     */
    public boolean shouldHoldPushMessage(PushMessage pushMessage) {
        // The property is read again on each call, so holding follows the current mode without
        // waiting for onPowerModeChanged.
        return isPowerOffMode() && !isWhitePushType(pushMessage);
    }

    private boolean isPowerOffMode() {
        // Only the exact value shutdown-position counts; a missing property falls back to the
        // default, which does not match.
        return shutdownPositionValue.equals(SystemPropertyHelper.getString(poffModeProperty, ""));
    }

    private boolean isWhitePushType(PushMessage pushMessage) {
        return containsPushType(pushMessage.getContentType(), whitePushTypes);
    }

    private static boolean containsPushType(int pushType, ArrayList<Integer> whitePushTypes) {
        if (whitePushTypes == null) {
            return false;
        }

        // contains boxes pushType, so matching compares Integer values with equals.
        return whitePushTypes.contains(pushType);
    }

    private void dispatchPushMessageCache(Context context) {
        Logger.info(logTag, "dispatchPushMessageCache");

        //获取内容，然后分发
        PushMessageDao messageDao = new PushMessageDao(context);
        // Unlike LongBatteryLifeManager, this flush ignores the WeiChat check and sends and clears
        // every row.
        ArrayList<PushMessage> pushMessageList = (ArrayList<PushMessage>) messageDao.queryAllMessages();
        if (pushMessageList != null && pushMessageList.size() > 0) {
            Logger.info(logTag, "dispatch pushMessageList:" + pushMessageList.size());
            //删除数据库已经保存的推送消息，避免重复下发
            messageDao.clearAll();

            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setClassName(context, MessageDispatchService.class.getName());
            intent.setAction("dealPushMessageCache");
            intent.putParcelableArrayListExtra("pushMessageList", pushMessageList);
            context.startService(intent);
        }
    }

}
