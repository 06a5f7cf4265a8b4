/*
 * Turns a third-party notification message into a system notification, or removes one. handle
 * parses the JSON content, drops empty, unparsable or expired messages, and cancels on notify type
 * 100. Otherwise it parses the target Intent, checks that the sending package may open that
 * activity, cancels the old notification and posts a new one. Each sending package has at most one
 * notification, keyed by its package name as tag plus a fixed id. The large icon comes from the
 * sender's metadata icon or its app icon, and the notify and ringer types choose the layout, flags
 * and defaults.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirevan.im.core.app.bean.IntentContent;
import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.common.utils.JSONUtil;
import com.brirevan.im.watch.dispatch.ImThirdMessageData;
import com.brirevan.im.watch.third.bean.NotificationContent;

/**
 * 通知消息处理handler
 */

public class NotificationMessageHandler extends ThirdMessageHandler {

    private static final String logTag = LogTag.tag("NotificationMessageHandler");

    // APP 图标
    private static String iconMetaDataKey = "com.brirevan.push.NOTIFICATION_ICON";

    /**
     * Shared by every package; paired with the package-name tag it identifies one notification per
     * sender, and it is also the PendingIntent request code.
     */
    private static int notificationId = 185;  // 用于删除通知

    /**
     * Extra name under which the target activity receives IntentContent's extra value.
     */
    private static String extraKey = "extra";

    @Override
    public void handle(Context context, ImThirdMessageData message) {
        // 校验消息内容是否正确
        if (TextUtils.isEmpty(message.getMessage().getContent())) {
            Logger.warning(logTag, "handle message content is empty!");
            return;
        }

        // 校验消息是否过期
        NotificationContent content = JSONUtil.fromJSON(message.getMessage().getContent(), NotificationContent.class);
        if (content == null) {
            Logger.warning(logTag, "handle message content parse failed!");
            return;
        }
        // expireTime is compared with epoch millis, so an expire time of 0 drops the message.
        if (content.getExpireTime() < System.currentTimeMillis()) {
            Logger.warning(logTag, "handle message expire:" + content.getExpireTime());
            return;
        }

        // 是否为取消通知
        if (content.getNotifyType() == 100) {
            // The sender's package name is the tag, so a sender can only remove its own
            // notification.
            cancelNotification(context, message.getMessage().getPkgName());
        } else {
            IntentContent intentContent = JSONUtil.fromJSON(content.getIntent(), IntentContent.class);
            // Both the target package and the class are needed to build the explicit Intent.
            if (intentContent == null || TextUtils.isEmpty(intentContent.getPkgName()) || TextUtils.isEmpty(intentContent.getClassName())) {
                Logger.warning(logTag, "handle intentContent is null:" + intentContent);
                return;
            }
            if (!isReachableActivity(context, message.getMessage().getPkgName(), intentContent)) {
                Logger.warning(logTag, "handle intentContent target not reachable:" + intentContent.getClassName());
                return;
            }
            // 删除原有通知
            cancelNotification(context, message.getMessage().getPkgName());
            // 展示新通知
            showNotification(context, message.getMessage().getPkgName(), content, intentContent);
        }
    }

    /**
     * Resolves the target activity first, so a missing package or class gives false. A sender that
     * targets its own package is accepted unless that package is this app. Any other target must
     * be exported and must either need no permission or need one granted to the sender. Example:
     * app A targeting an exported activity of app B guarded by permission P passes only if A holds
     * P.
     */
    private boolean isReachableActivity(Context context, String pkgName, IntentContent intentContent) {
        String targetPkg = intentContent.getPkgName();
        try {
            ActivityInfo info = context.getPackageManager().getActivityInfo(
                    new ComponentName(targetPkg, intentContent.getClassName()), 0);
            if (targetPkg.equals(pkgName) && !targetPkg.equals(context.getPackageName())) {
                return true;
            }
            if (!info.exported) {
                return false;
            }
            return info.permission == null || (pkgName != null
                    && context.getPackageManager().checkPermission(info.permission, pkgName)
                    == PackageManager.PERMISSION_GRANTED);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void cancelNotification(Context context, String pkgName) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancelling a notification that is not showing has no effect, so handle can cancel before
        // every show.
        notificationManager.cancel(pkgName, notificationId);
    }

    private void showNotification(Context context, String pkgName,
                                         NotificationContent notificationContent, IntentContent intentContent) {

        // 校验消息内容
        if (TextUtils.isEmpty(notificationContent.getTitle()) || TextUtils.isEmpty(notificationContent.getContent()) || TextUtils.isEmpty(notificationContent.getIntent())) {
            // The old notification was cancelled before this check, so an empty title, content or
            // intent string leaves the sender with no notification.
            Logger.warning(logTag, "showNotification params is empty!");
            return;
        }

        Intent newIntent = new Intent();
        newIntent.setClassName(intentContent.getPkgName(), intentContent.getClassName());
        newIntent.putExtra(extraKey, intentContent.getExtra());
        // 从非 Activity 上下文启动页面需要 Intent.FLAG_ACTIVITY_NEW_TASK
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Because the request code is fixed, FLAG_UPDATE_CURRENT makes a later notification for
        // the same target component reuse its PendingIntent with new extras; a different component
        // gets its own PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, newIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // 应用图标
        Bitmap bitmap = loadAppIcon(context, pkgName);
        // loadAppIcon returns null when the sender package cannot be found, and then nothing is
        // shown.
        if (bitmap == null) {
            Logger.warning(logTag, "showNotification largeIcon is null!");
            return;
        }

        // 创建 Notification builder
        NotificationCompat.Builder builder = createNotificationBuilder(context, bitmap, notificationContent);
        // 点击通知跳转页面
        builder.setContentIntent(pendingIntent);
        // 设置铃声
        setNotificationDefaults(builder, notificationContent.getRingerMode());

        Notification notification = builder.build();
        setNotificationFlags(notification, notificationContent.getNotifyType());

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(pkgName, notificationId, notification);
    }

    private NotificationCompat.Builder createNotificationBuilder(Context context, Bitmap largeIcon, NotificationContent notificationContent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setSmallIcon(IdResources.Drawable2.ic_notification_small)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(notificationContent.getTitle());
        // style 类型为自定义样式
        if (notificationContent.getNotifyType() == 110) {
            // Notify type 110 fills this app's header layout with the title, content and large
            // icon; every other type uses the standard title, text and large icon.
            RemoteViews contentView = new RemoteViews(context.getPackageName(), IdResources.Layout2.layout_notification_header);
            contentView.setTextViewText(IdResources.Id.tv_notification_title, notificationContent.getTitle());
            contentView.setTextViewText(IdResources.Id.tv_notification_content, notificationContent.getContent());
            contentView.setImageViewBitmap(IdResources.Id.iv_large_icon, largeIcon);
            builder.setContent(contentView);
        } else {
            builder.setContentTitle(notificationContent.getTitle());
            builder.setContentText(notificationContent.getContent());
            builder.setLargeIcon(largeIcon);
        }

        return builder;
    }

    private void setNotificationFlags(Notification notification, Integer notifyType) {

        if (notifyType == null || notifyType == 0) {
            // These branches assign notification.flags outright, replacing flags the builder set,
            // such as the one from setAutoCancel, instead of adding to them; type 1 and any
            // unlisted type keep the builder's flags.
            notification.flags = Integer.MIN_VALUE;
        } else if (notifyType == 1) {
            // 保持默认标志
        } else if (notifyType == 2) {
            notification.flags = 1073741826;
        } else if (notifyType == 110) {
            // 自定义样式
            notification.flags = 134217730;
        }
    }

    private void setNotificationDefaults(NotificationCompat.Builder builder, Integer ringerMode) {
        // An unlisted ringer mode, for example 4, leaves setDefaults uncalled.
        if (ringerMode == null || ringerMode == 0) {
            // 全部默认
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else if (ringerMode == 1) {
            // 铃声
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (ringerMode == 2) {
            // 震动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (ringerMode == 3) {
            // 铃声和震动
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
    }

    private Bitmap loadAppIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();

        ApplicationInfo applicationInfo = null;
        try {
            // GET_META_DATA is needed so that applicationInfo.metaData holds the icon resource id.
            applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.error(logTag, e);
        }

        if (applicationInfo == null) {
            return null;
        }

        Drawable drawable = null;
        Bitmap bitmap = null;
        try {
            // A missing metadata bundle or key, or a drawable that is not a BitmapDrawable, throws
            // here and is logged; in those cases, or when the drawable is null, the app icon is
            // used instead.
            drawable = packageManager.getDrawable(packageName, (Integer) applicationInfo.metaData.get(iconMetaDataKey), applicationInfo);
            if (drawable != null) {
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            }
        } catch (Exception e) {
            Logger.error(logTag, e);
        }

        if (bitmap == null) {
            Drawable icon = packageManager.getApplicationIcon(applicationInfo);
            if (icon instanceof BitmapDrawable) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // 自适应图标等非位图图标画到同样大小的位图上
                bitmap = Bitmap.createBitmap(Math.max(icon.getIntrinsicWidth(), 1),
                        Math.max(icon.getIntrinsicHeight(), 1), Bitmap.Config.ARGB_8888);
                // Math.max keeps each side at least 1, since drawables without an intrinsic size
                // report -1 and createBitmap rejects sizes below 1.
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                icon.draw(canvas);
            }
        }

        return bitmap;
    }
}
