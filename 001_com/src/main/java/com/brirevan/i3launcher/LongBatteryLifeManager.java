/*
 * Holds non-whitelisted push messages while long battery life mode is on and releases them in
 * batches. cachePushMessage stores each held message with cache type 1. It flushes once six hours
 * have passed since the last flush, when the clock has moved back, or when 500 rows are stored. A
 * flush records the time and then sends rows to MessageDispatchService: all rows, or only
 * non-WeiChat rows when CtaPermissionManager is holding WeiChat messages. It deletes what it sent.
 * Switching the mode off also flushes.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.JSONUtil;
import com.brirevan.im.core.push.store.PushPreference;
import com.brirevan.im.watch.dispatch.MessageDispatchService;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 长时间待机状态管理，主要的机制是：在设定的时间，缓存消息，在定时时间达到的时候统一上报
 */

public class LongBatteryLifeManager {
    private static final String                            logTag           = LogTag
            .tag("LongBatteryLifeManager");

    /**
     * 6 × 60 × 60 × 1000 = 21,600,000 ms.
     */
    private static final long                              dispatchInterval = 6 * 60 * 60 * 1000;                                                              //六小时
    /**
     * Compared with the count of every row in the shared table, including rows held for other
     * reasons.
     */
    private static final int                               maxCacheCount    = 500;

    private static final String                            enableKey        = "long_battery_life_enable";
    private static final String                            whitePushTypeKey = "long_battery_life_white_push_type";                                             //白名单的推送类型
    private static final String                            lastDispatchTimeKey
            = "last_dispatch_time";
    private static final AtomicReference<LongBatteryLifeManager> instance         = new
            AtomicReference<>();                                                                   //单例

    /**
     * Time of the last flush or of switching the mode on; when nothing is stored it defaults to
     * construction time, so the first six-hour window starts then.
     */
    private long            lastDispatchTime;

    private Boolean         enabled;                                                                    //是否打开长时间待机使用模式

    /**
     * Null until isWhitePushType parses the stored JSON list; setLongBatteryLifeEnable replaces it
     * directly.
     */
    private ArrayList<Integer> whitePushTypes;                                                             //白名单推送类型

    private LongBatteryLifeManager(Context context) {
        MessageDatabaseManager.getInstance(context);
        this.lastDispatchTime = PushPreference.getInstance(context)
                .getLong(lastDispatchTimeKey, System.currentTimeMillis());
        this.enabled = PushPreference.getInstance(context)
                .getBoolean(enableKey, false);
    }

    /**
     * 获取长时间待机模式消息管理实例
     *
     * @param context 上下文
     * @return 长时间待机管理实例
     */
    public static LongBatteryLifeManager getInstance(Context context) {
        for (; ; ) {
            LongBatteryLifeManager current = instance.get();
            if (current != null) {
                return current;
            }
            current = new LongBatteryLifeManager(context);
            if (instance.compareAndSet(null, current)) {
                return current;
            }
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
        pushMessage.setLocalCacheType(1);
        PushMessageDao pushMessageDao = new PushMessageDao(context);
        pushMessageDao.insertMessage(pushMessage);

        //检查如果达到缓存的最大限度，及时进行重试
        long messageCount = pushMessageDao.getCount();
        // A negative interval means the clock moved back past the last flush. Example: a flush 7 h
        // ago gives 25,200,000 ≥ 21,600,000 and flushes; at 2 h, 499 earlier rows plus this one
        // reach 500 and also flush.
        long intervalTime = System.currentTimeMillis() - lastDispatchTime;
        Logger.info(logTag,
                "cachePushMessage,"
                        + "intervalTime: "
                        + intervalTime
                        + ", messageCount:"
                        + messageCount);

        if (intervalTime < 0 || intervalTime >= dispatchInterval || messageCount >= maxCacheCount) {
            dispatchPushMessageCache(context);
        }
    }

    /**
     * 是否应该继续hold住响应的推送消息
     *
     * @param context     上下文
     * @param pushMessage 推送消息
     * @return 是否需要hold住
     */
    public boolean shouldHoldPushMessage(Context context, PushMessage pushMessage) {
        // With the mode off nothing is held; with it on, only whitelisted content types pass
        // through.
        return isLongBatteryLifeEnabled(context) && !isWhitePushType(context, pushMessage);
    }

    private boolean isLongBatteryLifeEnabled(Context context) {
        if (enabled == null) {
            this.enabled = PushPreference.getInstance(context)
                    .getBoolean(enableKey, false);
        }
        return enabled.booleanValue();
    }

    private boolean isWhitePushType(Context context, PushMessage pushMessage) {
        if (whitePushTypes == null) {
            // Read once and then kept, so preference changes made outside setLongBatteryLifeEnable
            // are not seen by this instance.
            String whiteListStr = PushPreference.getInstance(context)
                    .getString(whitePushTypeKey, "");
            Logger.info(logTag, "whiteListStr: " + whiteListStr);

            this.whitePushTypes = JSONUtil
                    .toCollection(whiteListStr, ArrayList.class, Integer.class);
            Logger.info(logTag, "whitePushType.length: " + whitePushTypes.size());
        }

        return containsPushType(pushMessage.getContentType(), whitePushTypes);
    }

    private static boolean containsPushType(int pushType, ArrayList<Integer> whitePushTypes) {
        if (whitePushTypes == null) {
            return false;
        }

        // Linear scan over unboxed values; a null list never matches.
        for (Integer integer : whitePushTypes) {
            if (pushType == integer.intValue()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 设置长时间待机模式参数
     *
     * @param context   上下文
     * @param enable    是否开启此模式
     * @param pushTypes 允许透传给 APP 的白名单列表
     */
    public void setLongBatteryLifeEnable(Context context, boolean enable,
            ArrayList<Integer> pushTypes) {
                // Stored as JSON so isWhitePushType can rebuild the list after a restart.
                String pushTypeJson = JSONUtil.toJSON(pushTypes);
                Logger.info(logTag,
                        "setLongBatteryLifeEnable, enable:"
                                + enable
                                + ",pushType:"
                                + pushTypeJson);
                PushPreference config = PushPreference.getInstance(context);
                config.putBoolean(enableKey, enable);
                config.putString(whitePushTypeKey, pushTypeJson);
                // Only a switch from off to on restarts the six-hour window; enabling while
                // already on keeps the existing lastDispatchTime.
                if (enable && !this.enabled) {
                    lastDispatchTime = System.currentTimeMillis();
                    config.putLong(lastDispatchTimeKey, lastDispatchTime);
                }
                this.enabled = enable;
                // The caller's list is kept by reference, so later changes the caller makes to it
                // change the whitelist.
                this.whitePushTypes = pushTypes;

        //如果不启用，则需要完成消息派发
        if (!enable) {
            dispatchPushMessageCache(context);
        }
    }

    private void dispatchPushMessageCache(Context context) {
        Logger.info(logTag, "dispatchPushMessageCache");

        //存储时间
        PushPreference config = PushPreference.getInstance(context);
        // The time is saved before querying, so even a flush that finds nothing restarts the
        // six-hour window.
        lastDispatchTime = System.currentTimeMillis();
        config.putLong(lastDispatchTimeKey, lastDispatchTime);

        //获取内容，然后分发
        PushMessageDao messageDao = new PushMessageDao(context);
        // When true, WeiChat-type rows stay in the table for CtaPermissionManager to release
        // later.
        boolean isCtaEnable = CtaPermissionManager.getInstance(context).canDispatchPushMessage(context);
        ArrayList<PushMessage> pushMessageList;
        if (isCtaEnable) {
            pushMessageList = (ArrayList<PushMessage>) messageDao.queryNotWeiChatMessages();
        } else {
            pushMessageList = (ArrayList<PushMessage>) messageDao.queryAllMessages();
        }
        // A null list from a failed query, or an empty list, skips both the delete and the service
        // start.
        if (pushMessageList != null && pushMessageList.size() > 0) {
            Logger.info(logTag, "dispatch pushMessageList:" + pushMessageList.size());
            //删除数据库已经保存的推送消息，避免重复下发
            if (isCtaEnable) {
                // Each delete uses the same filter as the matching query above, so the WeiChat
                // rows that were kept back stay in the table.
                messageDao.deleteNotWeiChatMessages();
            } else {
                messageDao.clearAll();
            }

            Intent intent = new Intent();
            intent.setPackage(context.getPackageName());
            intent.setClassName(context, MessageDispatchService.class.getName());
            intent.setAction("dealPushMessageCache");
            intent.putParcelableArrayListExtra("pushMessageList", pushMessageList);
            context.startService(intent);
        }
    }

}
