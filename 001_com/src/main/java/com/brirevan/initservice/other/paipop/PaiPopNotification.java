/*
 * Turns a pat push message into a system notification with the sender's rounded photo plus a
 * vibration. It also keeps the time of the last shown pat, so callers can decide whether to play
 * the pat animation. onPaiPush stops early on the permanent or today's do-not-disturb setting, an
 * unparsable message, a missing vibration count or an unknown sender. The sender's photo path is
 * queued in PaiPushSettingActivity's shared set, which that screen shows and then clears.
 */
package com.brirevan.initservice.other.paipop;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.contactapi.contact.bean.ContactBean;
import com.brirevan.i3launcher.BitmapLoader;
import com.brirevan.i3launcher.BitmapUtil;
import com.brirevan.i3launcher.ContactManager;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.initservice.R;
import com.brirevan.initservice.audio.VibrateHelper;
import com.brirevan.initservice.receiver.bean.PaiPushContent;
import com.brirevan.initservice.status.network.TimeUtils;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.SharedManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

public class PaiPopNotification {

    private static final String TAG = "PaiPopNotification";

    /**
     * Milliseconds of the last posted pat, shared process-wide and set only when a notification is
     * actually posted. A value of 0 means none, which is also what finishCurrent writes.
     */
    private static long lastPaiTime;
    private static final long PAI_ANIM_SHOW_INTERVAL = TimeUnit.MINUTES.toMillis(5);

    /**
     * The id is fixed, so each new pat replaces the previous pat notification instead of stacking,
     * and isPaiyiPaiNotification can recognize it.
     */
    private static final int NOTIFICATION_ID_PAI_PAI = 2088;

    private static final String FUN_NAME_USE_DIY_RECEIVE_PAIPAI = "launcher_use_diy_receive_paipai";


    public static void onPaiPush(Context context, String message) {
        // The event is reported before any check, so it counts every received pat, including ones
        // suppressed below.
        reportPassivePaiPop(context);

        //判断是否勿扰
        boolean notDisturbAlways = SharedManager.getInstance(context).getBoolean("KEY_PAI_NOT_DISTURB_ALWAYS", false);
        Logger.debug(TAG, "dealMsg:notDisturbAlways=" + notDisturbAlways);
        if (notDisturbAlways) {
            return;
        }

        //判断当日是否勿扰
        long notDisturbDay = SharedManager.getInstance(context).getLong("KEY_PAI_NOT_DISTURB_TODAY", 0);
        long currentTimeMillis = System.currentTimeMillis();
        // The stored stamp is written when the user picks "today" in PaiPushSettingActivity; pats
        // are dropped while the current time falls on the same day as that stamp.
        boolean sameDay = TimeUtils.isSameDay(currentTimeMillis, notDisturbDay);
        Logger.debug(TAG, "dealMsg:notDisturbDay=" + notDisturbDay + ",sameDay=" + sameDay);
        if (sameDay) {
            return;
        }

        //解析
        PaiPushContent paiPushContent = JSONUtil.fromJSON(message, PaiPushContent.class);
        if (paiPushContent == null) {
            return;
        }

        //震动次数
        Integer times = paiPushContent.getTimes();
        if (times == null) {
            return;
        }

        //根据watchId查询contact
        String friendWatchId = paiPushContent.getFriendWatchId();
        ContactBean paiContact = ContactManager.getInstance(context).getContactByWatchId(friendWatchId);

        Logger.debug(TAG, "onPaiPush:paiContact=" + paiContact);

        //没找到联系人
        if (paiContact == null) {
            return;
        }

        //创建通知渠道
        NotificationUtils.createNotificationChannel(context);

        //资源
        Resources resources = context.getResources();

        String photoPath = paiContact.getPhotoPath();
        // The path is added before the notification is built, so the settings screen opened from
        // it lists this sender; the set keeps repeated paths only once.
        PaiPushSettingActivity.sPhotoPaths.add(photoPath);


        //通知图片处理
        int notifyLargeIconSize = resources.getDimensionPixelSize(R.dimen.clock_notification_pic_size);
        int notifyLargeIconRoundSize = notifyLargeIconSize;
        Bitmap srcBitmap = BitmapLoader.loadBitmap(photoPath, notifyLargeIconSize, notifyLargeIconSize, false, Bitmap.Config.ARGB_8888);
        // A friend without a photo gets the friend portrait, as ContactPortraitHelper gives friends.
        if (srcBitmap == null) {
            srcBitmap = BitmapFactory.decodeResource(resources, R.drawable.ic_portrait_friend);
        }
        // The rounded bitmap uses the same square size as the loaded photo. It serves as the large
        // icon and, on Android 6.0 and later, as the small icon.
        Bitmap bitmap = BitmapUtil.toRoundedBitmap(srcBitmap,
                notifyLargeIconRoundSize, notifyLargeIconRoundSize, 12);

        //通知管理器
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Tapping opens PaiPushSettingActivity; FLAG_CANCEL_CURRENT cancels the pending intent
        // from an earlier pat before this one is created.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                new Intent(context, PaiPushSettingActivity.class), PendingIntent.FLAG_CANCEL_CURRENT);

        //通知构建器
        Notification.Builder notificationBuilder = new Notification.Builder(context);

        //8.0新增通知渠道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationBuilder.setChannelId("1024");
        }
        //通知内容
        String content = resources.getString(R.string.diy_pai_pop_notify, paiContact.getSalutation());

        //通知样式处理
        notificationBuilder.setContentTitle(resources.getString(R.string.diy_pai_pop))
                .setContentText(content)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .setWhen(currentTimeMillis)
                .setTicker(resources.getString(R.string.diy_pai_pop_title));
        notificationBuilder.setLargeIcon(bitmap);

        //切圆图标，6.0后使用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder.setSmallIcon(Icon.createWithBitmap(bitmap));
        } else {
            notificationBuilder.setSmallIcon(R.drawable.ic_push_official_news_small);
        }

        //通知实例
        Notification notification = notificationBuilder.build();
        // Assigning defaults replaces the whole field, so sound is the only default applied;
        // vibration is triggered separately with the pushed count.
        notification.defaults = Notification.DEFAULT_SOUND;

        //通知
        notificationManager.notify(NOTIFICATION_ID_PAI_PAI, notification);

        //记录最近一次拍一拍时间
        lastPaiTime = currentTimeMillis;

        //触发震动
        VibrateHelper.getInstance(context).shortVibrate(times);
    }

    /**
     * 是否显示拍一拍动画
     *
     * @return true 显示
     */
    public static boolean shouldShowPaiAnim() {
        // Example: for a pat posted at time T, this is true up to and including T + 300000 ms.
        // With lastPaiTime at 0, the difference is far beyond five minutes, so it is false.
        return System.currentTimeMillis() - lastPaiTime <= PAI_ANIM_SHOW_INTERVAL;
    }

    /**
     * 结束当前拍一拍动画
     */
    public static void finishCurrent() {
        lastPaiTime = 0;
    }

    /**
     * 判断是否是拍一拍通知
     */
    public static boolean isPaiyiPaiNotification(StatusBarNotification sbn) {
        if (sbn == null) {
            return false;
        }

        // Both the posting package and the fixed id must match; another app's notification with id
        // 2088 does not count.
        boolean paiPaiPkg = TextUtils.equals("com.brirevan.i3launcher", sbn.getPackageName());
        if (!paiPaiPkg) {
            return false;
        }

        return sbn.getId() == NOTIFICATION_ID_PAI_PAI;
    }

    public static void reportPassivePaiPop(Context context) {
        // Records the usage event with a single constant parameter whose key and value are the
        // same string.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("use_diy_receive_paipop", "use_diy_receive_paipop");
        BehaviorUtil.onEventWithParams(context, FUN_NAME_USE_DIY_RECEIVE_PAIPAI, params);
    }
}
