/*
 * Holds back push messages of the four WeiChat content types while the WeiChat permission is off
 * or the WeiChat package is neither running nor allowed to self-start, and releases them when the
 * permission is switched on. shouldHoldPushMessage decides for each message. A held message goes
 * through cachePushMessage into PushMessageDao, which also notifies the launcher and prunes
 * week-old rows at most once per local day. setWeiChatPermission(true) sends every stored row to
 * MessageDispatchService and then empties the table. The permission flag and the next prune time
 * live in fields and are mirrored in PushPreference so they survive restarts.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.brirevan.im.core.app.bean.PushMessage;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.push.store.PushPreference;
import com.brirevan.im.watch.dispatch.MessageDispatchService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.concurrent.atomic.AtomicReference;

/**
 * CTA合规许可检查
 */

public class CtaPermissionManager {

    private static final String logTag = LogTag.tag("CtaPermissionManager");
    private static final String weiChatPermissionKey = "wei_chat_permission_enable";

    private static final String receiveWeiChatAction = "com.brirevan.action.RECEIVE_WEICHAT_MESSAGE_ACTION";
    private static final String launcherPackage = "com.brirevan.i3launcher";
    /**
     * Holds the epoch millis of the next local midnight; until that time clearExpirePushData skips
     * pruning.
     */
    private static final String clearPushDataTimeKey = "clear_push_data_time";  //清除数据的时间

    /**
     * Page size used by dispatchCachedMessages once the table holds more rows than this; each page
     * goes out in its own service Intent.
     */
    private static final int batchSize = 300;  //批量每组发写入数量

    /**
     * 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, which still fits in an int, so the int
     * multiplication does not overflow before widening to long.
     */
    private static final long retentionMillis = 7 * 24 * 60 * 60 * 1000;  //一周

    private static final AtomicReference<CtaPermissionManager> instance = new AtomicReference<>();  //单例

    /**
     * Boxed so that null means not read yet; isWeiChatPermissionEnabled then loads it, defaulting
     * to true.
     */
    private Boolean weiChatPermission;  //微信使用权限

    /**
     * Zero when nothing is stored, so the first cachePushMessage after install always prunes.
     */
    private long lastClearTime = 0;

    private CtaPermissionManager(Context context) {
        MessageDatabaseManager.getInstance(context);
        this.weiChatPermission = PushPreference.getInstance(context)
                .getBoolean(weiChatPermissionKey, true);
        this.lastClearTime = PushPreference.getInstance(context)
                .getLong(clearPushDataTimeKey, 0);
    }

    /**
     * Lock-free lazy singleton: under contention several threads may each construct an instance,
     * but compareAndSet stores only the first and every caller returns that one.
     */
    public static CtaPermissionManager getInstance(Context context) {
        for (; ; ) {
            CtaPermissionManager current = instance.get();
            if (current != null) {
                return current;
            }
            current = new CtaPermissionManager(context);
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
        // Order is store, then broadcast, then prune; the prune filters on createTime, so the new
        // row is removed only if its createTime is already more than a week old.
        PushMessageDao pushMessageDao = new PushMessageDao(context);
        pushMessageDao.insertMessage(pushMessage);
        notifyLauncher(context);
        clearExpirePushData(context);
    }

    private void clearExpirePushData(Context context) {
        Logger.info(logTag, " lastClearTime = "+lastClearTime);
        long current = System.currentTimeMillis();
        // Example: a prune at 15:30 sets lastClearTime to the next 00:00, so every call before
        // then returns here; if the clock is set back, skipping lasts until that stored time comes
        // round again.
        if(current < lastClearTime){
            Logger.info(logTag, "clearExpirePushData, already clear");
            return;
        }
        PushMessageDao pushMessageDao = new PushMessageDao(context);
        // Removes rows whose createTime lies between 0 and one week before now.
        pushMessageDao.deleteExpiredMessages(current-retentionMillis);
        // The DAO logs and swallows delete errors, so a failed delete still moves the schedule to
        // the next midnight.
        lastClearTime = getTomorrowStartMillis();
        PushPreference.getInstance(context)
                .putLong(clearPushDataTimeKey, lastClearTime);
    }

    /**
     * 获取第二天凌晨时间戳
     * @return 第二天零点的毫秒时间戳
     */
    public static long getTomorrowStartMillis() {
        Calendar tomorrow = new GregorianCalendar();
        Calendar today = new GregorianCalendar();
        // Truncates a default-time-zone calendar to today 00:00:00.000, copies it and adds one
        // day; adding through DAY_OF_MONTH rolls over month and year ends.
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        tomorrow.setTime(today.getTime());
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        return tomorrow.getTime().getTime();
    }

    // 微信已安装时，通知Launcher收到了微信消息
    private void notifyLauncher(Context context) {
        if (!isPackageInstalled(context, "com.brirevan.weichat")) {
            Logger.info(logTag, "notifyLauncher, weichat non-existent");
            return;
        }
        Intent intent = new Intent(receiveWeiChatAction);
        // Restricting the broadcast to the launcher package means only that package's receivers
        // get it.
        intent.setPackage(launcherPackage);
        context.sendBroadcast(intent);
    }

    private boolean isPackageInstalled(Context context, String packageName) {
        try {
            // An unknown package throws NameNotFoundException, which maps to false; flags 0
            // request no extra package detail.
            PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pi != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException ice) {
            return false;
        }
        return false;
    }


    /**
     * 是否应该继续hold住对应的推送消息
     *
     * @param context     上下文
     * @param pushMessage 推送消息
     * @return 是否需要抑制
     */
    public boolean shouldHoldPushMessage(Context context, PushMessage pushMessage) {
        // Only WeiChat-type messages are ever held here, and only while canDispatchPushMessage
        // returns true; every other content type passes through.
        return isWeiChatMessageType(pushMessage) && canDispatchPushMessage(context);
    }

    /**
     * 是否应该继续hold住微信推送消息
     *
     * @param context 上下文
     * @return 是否需要抑制
     */
    public boolean canDispatchPushMessage(Context context) {
        // True when the permission is off, or when WeiChat is neither running nor allowed to
        // self-start; LongBatteryLifeManager uses this result to leave WeiChat rows in the table
        // when it flushes.
        return !isWeiChatPermissionEnabled(context) || !isWeiChatInstalled(context);
    }

    private boolean isWeiChatMessageType(PushMessage pushMessage) {
        // PushMessageDao's non-WeiChat query and delete exclude these same four values, so both
        // lists must change together.
        return pushMessage.getContentType() == 4
                || pushMessage.getContentType() == 3
                || pushMessage.getContentType() == 1003
                || pushMessage.getContentType() == 450;
    }

    private boolean isWeiChatPermissionEnabled(Context context) {
        if (weiChatPermission == null) {
            this.weiChatPermission = PushPreference.getInstance(context)
                    .getBoolean(weiChatPermissionKey, true);
        }
        return weiChatPermission;
    }

    private boolean isWeiChatInstalled(Context context) {
        boolean isWechatMatch = AppUtil.isProcessRunning("com.brirevan.weichat", context);
        // Starts as true, so an exception from the self-start check counts as allowed and the
        // package counts as installed.
        boolean isSelfStartAllowed = true;
        try {
            isSelfStartAllowed = AppUtil.isSelfStartAllowed(context.getApplicationContext(), "com.brirevan.weichat");
        } catch (Exception e) {}
        // Either condition is enough; for example, a stopped WeiChat that may self-start still
        // counts as installed.
        return isWechatMatch || isSelfStartAllowed;
    }

    /**
     * 设置微信使用权限
     *
     * @param context 上下文
     * @param enable  开启或关闭
     */
    public void setWeiChatPermission(Context context, boolean enable) {
        Logger.info(logTag, "setWeiChatPermission, enable:" + enable);
        // The field is set before the preference write, so later checks on this instance see the
        // new value at once.
        this.weiChatPermission = enable;

        //存储结果
        PushPreference config = PushPreference.getInstance(context);
        config.putBoolean(weiChatPermissionKey, enable);

        //完成消息下发
        if (enable) {
            // Turning the permission off only stores it; turning it on releases every row in the
            // shared table, including rows held by the other managers.
            dispatchCachedMessages(context);
        }
    }

    private void dispatchCachedMessages(Context context) {
        PushMessageDao messageDao = new PushMessageDao(context);
        long count = messageDao.getCount();
        Logger.info(logTag, "dispatch pushMessageList count:" + count);

        if (count == 0) {
            return;
        }

        // Example: 650 rows gives 650 / 300 = 2, so pages 0, 1 and 2 are read at offsets 0, 300
        // and 600, returning 300, 300 and 50 rows; with exactly 600 rows, page 2 is empty and the
        // size check skips it.
        if (count > batchSize) {
            for (int i = 0; i <= count / batchSize; i++) {
                ArrayList<PushMessage> pushMessageList = (ArrayList<PushMessage>) messageDao.queryForPagesByOrder("createTime", true, (long) (i * batchSize), (long) batchSize);
                if (pushMessageList != null && pushMessageList.size() > 0) {
                    startDispatchService(context, pushMessageList);
                }
            }
        } else {
            // At most 300 rows, all sent in a single Intent.
            ArrayList<PushMessage> pushMessageList = (ArrayList<PushMessage>) messageDao.queryAllMessages();
            startDispatchService(context, pushMessageList);
        }

        //删除数据库已经保存的推送消息，避免重复下发
        messageDao.clearAll();
    }

    private void startDispatchService(Context context, ArrayList<PushMessage> pushMessageList) {
        Logger.debug(logTag, "startDispatchService:" + pushMessageList.size());
        // Targets MessageDispatchService inside this app with action dealPushMessageCache and the
        // list as a Parcelable extra; the other two managers build the same Intent.
        Intent intent = new Intent();
        intent.setPackage(context.getPackageName());
        intent.setClassName(context, MessageDispatchService.class.getName());
        intent.setAction("dealPushMessageCache");
        intent.putParcelableArrayListExtra("pushMessageList", pushMessageList);
        context.startService(intent);
    }



}
