/*
 * Bridges the system notification listener to the app's notification classes. Posted and removed
 * notifications go straight to the NotificationService singleton. On connection, only the active
 * notifications carrying the boot flag are replayed to it. The service is registered with EventBus
 * from onCreate to onDestroy. Over EventBus it takes NotificationState delete requests and
 * IndexHolder hide-state updates on the main thread.
 */
package com.brirevan.systemui.statusbar.notification;

import com.brirevan.i3launcher.NotificationDataCenter;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;
import com.brirevan.i3launcher.IndexHolder;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.NotificationService;
import com.brirevan.i3launcher.NotificationState;
import com.brirevan.i3launcher.NotificationUtils;
import com.brirevan.ultraframework.service.notification.NotificationListenerServiceEx;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationListener extends NotificationListenerServiceEx {

    private static final String TAG = "NotificationListener";

    @Override
    public void onCreate() {
        Logger.debug(TAG, "NotificationListener onCreate");
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    /**
     * Replays only notifications that were already active when the listener connected; others
     * arrive later through onNotificationPosted.
     */
    @Override
    public void onListenerConnected() {
        StatusBarNotification[] notifications = getActiveNotifications();
        dealBootNotifications(notifications);
    }

    @Override
    public void onDestroy() {
        Logger.debug(TAG, "NotificationListener onDestroy");
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * A visible event clears everything: the system cancels the clearable notifications, and the
     * data center drops the non-clearable ones. Otherwise only the event's single notification is
     * handled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteNotification(NotificationState event) {
        Logger.debug(TAG, "onDeleteNotification:" + "event=" + event);

        if (event.isVisible()) {
            cancelAllNotifications();
            NotificationDataCenter.getInstance().deleteAllUnClearableNotifications();
        } else {
            StatusBarNotification notification = event.getNotification();
            // Non-clearable notifications are removed only from the data center and never
            // cancelled in the system.
            if (!notification.isClearable()) {
                NotificationDataCenter.getInstance().deleteUnClearableNotification(notification);
                return;
            }
            // From Lollipop on, notifications are cancelled by key, and an empty key is ignored.
            // Older releases cancel by package, tag and id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String key = notification.getKey();
                if (TextUtils.isEmpty(key)) {
                    return;
                }
                cancelNotification(key);
            } else {
                int notificationId = notification.getId();
                String notificationTag = notification.getTag();
                String packageName = notification.getPackageName();
                if (TextUtils.isEmpty(packageName)) {
                    return;
                }
                // A missing tag together with id 0 is skipped, so only notifications with a tag or
                // a non-zero id are cancelled this way.
                if (notificationTag == null && notificationId == 0) {
                    return;
                }
                cancelNotification(packageName, notificationTag, notificationId);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHideNotification(IndexHolder event) {
        NotificationDataCenter.getInstance().updateHideState(event.getValue());
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        NotificationService.getInstance().onNotificationPosted(sbn);
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        NotificationService.getInstance().onNotificationRemoved(sbn);
    }

    /**
     * A null array from getActiveNotifications is ignored. Each flagged notification is posted as
     * if it had just arrived.
     */
    private void dealBootNotifications(StatusBarNotification[] notifications) {
        if (notifications == null) {
            return;
        }
        for (StatusBarNotification notification : notifications) {
            if (isBootNotification(notification)) {
                Logger.debug(TAG, "dealBootUseNotifications");
                NotificationService.getInstance().onNotificationPosted(notification);
            }
        }
    }

    // 0x20000000: 开机时使用的通知标志
    private boolean isBootNotification(StatusBarNotification notification) {
        return NotificationUtils.hasFlag(notification, 536870912);
    }
}
