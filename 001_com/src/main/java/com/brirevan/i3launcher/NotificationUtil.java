/*
 * Turns a watch notification message into a system notification posted under the sending package's
 * name. showNotification drops null or expired messages and handles cancel requests. Otherwise it
 * cancels the earlier notification with the same request code before postNotification builds a new
 * one. Posting validates the text fields, parses the intent URI and pins it to the sending
 * package, loads that package's icon, then builds through createBuilder, applyDefaults and
 * applyFlags. Any failed step returns without posting.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.brirevan.im.core.app.bean.WatchNotificationContent;
import com.brirevan.im.watch.dispatch.NotificationHelper;

import java.net.URISyntaxException;

public class NotificationUtil {

    /**
     * 展示手表通知,标准通知
     */
    public static void showNotification(Context context, WatchNotificationContent watchNotification, String pkgName) {
        if (watchNotification == null) {
            return;
        }
        // The expire time is compared with wall-clock milliseconds; a null expire time never
        // expires.
        if (watchNotification.getExpireTime() != null && watchNotification.getExpireTime() < System.currentTimeMillis()) {
            return; // 处理结束时间
        }
        context = context.getApplicationContext();
        // Type 100 only removes the notification with this package tag and request code, and posts
        // nothing.
        if (watchNotification.getNotifyType() == 100) {
            // 取消通知
            cancelNotification(context, pkgName, watchNotification);
            return;
        }
        final String intent = watchNotification.getIntent();
        // 取消掉上一条同样requestCode的通知
        cancelNotification(context, pkgName, watchNotification);
        // 通知
        postNotification(context, pkgName, watchNotification, intent);
    }

    /**
     * 取消掉上一条同样requestCode的通知
     */
    private static void cancelNotification(Context context, String packageName, WatchNotificationContent watchNotification) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // Notifications are keyed by tag plus id, so using the package name as the tag keeps equal
        // request codes from different packages apart.
        notificationManager.cancel(packageName, watchNotification.getRequestCode());
    }

    /**
     * 发送通知
     */
    private static void postNotification(Context context, String packageName, WatchNotificationContent watchNotification, String intent) {
        if (TextUtils.isEmpty(watchNotification.getTitle())
                || TextUtils.isEmpty(watchNotification.getContent()) || TextUtils.isEmpty(watchNotification.getIntent())) {
            // 通知title, content, intent, 不能为空
            return;
        }

        // 构造intent
        Intent intentData = null;
        try {
            // Flags 0 parses the standard intent URI form; a malformed string drops the
            // notification.
            intentData = Intent.parseUri(intent, 0);
        } catch (URISyntaxException e) {
            return;
        }
        if (!restrictToPackage(intentData, packageName)) {
            return;
        }

        // 构造PendingIntent
        PendingIntent startIntent = PendingIntent.getActivity(context, watchNotification.getRequestCode(),
                intentData, PendingIntent.FLAG_UPDATE_CURRENT);

        // 获取图标
        Bitmap largeIcon = loadAppIcon(context, packageName);
        // No icon means no notification, so a package that cannot be looked up is never posted.
        if (largeIcon == null) {
            return;
        }
        // The default channel is created before building. On Android O and later the builder is
        // then bound to the literal channel id set below.
        NotificationHelper.createDefaultChannel(context);

        Notification.Builder builder = createBuilder(context, largeIcon, watchNotification);
        builder.setContentIntent(startIntent);
        applyDefaults(builder, watchNotification.getRingerMode());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId("1024");
        }
        Notification notify = builder.build();
        // Flags are applied after build because applyFlags edits the finished Notification,
        // replacing what the builder set.
        applyFlags(notify, watchNotification.getNotifyType());
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        notificationManager.notify(packageName, watchNotification.getRequestCode(), notify);
    }

    /**
     * 限定通知intent只能打开发送通知的应用
     */
    private static boolean restrictToPackage(Intent intentData, String packageName) {
        // An empty package name is rejected outright, because there would be nothing to pin the
        // intent to.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        // The PendingIntent runs with this app's identity. A selector could redirect resolution to
        // another component, and URI grant flags would pass on this app's URI access, so both are
        // stripped.
        intentData.setSelector(null);
        intentData.setFlags(intentData.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
        // Example: an intent whose component is in com.a, checked against packageName com.b,
        // returns false. An intent with no component and no package is simply pinned to
        // packageName.
        if (intentData.getComponent() != null
                && !packageName.equals(intentData.getComponent().getPackageName())) {
            return false;
        }
        if (intentData.getPackage() != null && !packageName.equals(intentData.getPackage())) {
            return false;
        }
        intentData.setPackage(packageName);
        return true;
    }

    private static Notification.Builder createBuilder(Context context, Bitmap largeIcon, WatchNotificationContent watchNotification) {
        Notification.Builder builder = new Notification.Builder(context);
        builder.setSmallIcon(IdResources.Drawable2.ic_notification_small)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setTicker(watchNotification.getTicker());
        // Type 110 fills the custom header layout with title, content and icon; every other type
        // uses the standard title, text and large icon.
        if (watchNotification.getNotifyType() == 110) {
            RemoteViews remoteViews = new RemoteViews(context.getPackageName(), IdResources.Layout2.layout_notification_header);
            remoteViews.setTextViewText(IdResources.Id.tv_notification_title, watchNotification.getTitle());
            remoteViews.setTextViewText(IdResources.Id.tv_notification_content, watchNotification.getContent());
            remoteViews.setImageViewBitmap(IdResources.Id.iv_large_icon, largeIcon);
            builder.setContent(remoteViews);
        } else {
            builder.setContentTitle(watchNotification.getTitle());
            builder.setContentText(watchNotification.getContent());
            builder.setLargeIcon(largeIcon);
        }
        return builder;
    }

    private static void applyFlags(Notification notify, Integer notifyType) {
        // Whole values are assigned instead of adding bits. For null, 0, 2 and 110 the builder's
        // flags, including auto-cancel, are overwritten; type 1 and any other value keep them.
        if (notifyType == null || notifyType == 0) {
            notify.flags = Integer.MIN_VALUE;
        } else if (notifyType == 1) {
            // do nothing
        } else if (notifyType == 2) {
            notify.flags = 1073741826;
        } else if (notifyType == 110) {
            notify.flags = 134217730;
        }
    }

    private static void applyDefaults(Notification.Builder builder, Integer ringerMode) {
        // Values outside 0 to 3 set no defaults at all.
        if (ringerMode == null || ringerMode == 0) {
            // 系统默认
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else if (ringerMode == 1) {
            // 响铃
            builder.setDefaults(Notification.DEFAULT_SOUND);
        } else if (ringerMode == 2) {
            // 震动
            builder.setDefaults(Notification.DEFAULT_VIBRATE);
        } else if (ringerMode == 3) {
            // 响铃+震动
            builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);
        }
    }

    private static Bitmap loadAppIcon(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            ai = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
        }

        if (ai == null) {
            return null;
        }
        Drawable icon = pm.getApplicationIcon(ai);
        // A BitmapDrawable's own bitmap is returned as is. Anything else is drawn into a new
        // ARGB_8888 bitmap at its intrinsic size.
        if (icon instanceof BitmapDrawable) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, and the
        // max with 1 keeps createBitmap from getting a non-positive dimension. For example, a -1
        // by 48 icon becomes a 1 by 48 bitmap.
        int width = Math.max(1, icon.getIntrinsicWidth());
        int height = Math.max(1, icon.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
