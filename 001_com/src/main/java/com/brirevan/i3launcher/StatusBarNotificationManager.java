/*
 * Sorts status bar notifications into four lists, one per category, and answers count and lookup
 * queries across them. classify picks the category from the package and flags. Add and remove both
 * classify again and delegate to that list, so removal looks only in the list the notification
 * maps to at that moment. Category 2 keeps updates in place, and category 4 puts the newest first.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.LinkedList;
import java.util.List;

/**
 * 多重状态栏通知管理.
 *
 */
public class StatusBarNotificationManager {
    private final Context context;
    /**
     * Fixed keys 1 to 4; valueAt walks them in ascending key order, which sets the order of
     * combined query results.
     */
    private final SparseArray<NotificationList> categories;
    /**
     * Same package as the alarm clock app; its notifications always take category 1.
     */
    private final String alarmPackageName = "com.brirevan.alarmclock";

    public StatusBarNotificationManager(Context context) {
        this.context = context;
        this.categories = new SparseArray<>(4);
        this.categories.put(1, new NotificationStore());
        this.categories.put(2, new SortedNotificationList());
        this.categories.put(3, new NotificationBuffer());
        this.categories.put(4, new NotificationStack());
    }

    /**
     * Checks run in order and the first match wins. An ongoing alarm notification goes to 1, not
     * 2, and an ongoing one from a package without card display falls through to the custom-flag
     * test and then to 4.
     */
    private int classify(StatusBarNotification notification) {
        if (TextUtils.equals(notification.getPackageName(), alarmPackageName)) {
            return 1;
        }
        if (NotificationHelper3.isOngoing(notification) && NotificationCardHelper.canShowCard(context, notification.getPackageName())) {
            return 2;
        }
        if (NotificationHelper3.hasCustomFlagG(notification)) {
            return 3;
        }
        return 4;
    }

    private NotificationList getCategory(StatusBarNotification notification) {
        return categories.get(classify(notification));
    }

    public void addNotification(StatusBarNotification notification) {
        getCategory(notification).addNotification(notification);
    }

    public void removeNotification(StatusBarNotification notification) {
        getCategory(notification).removeNotification(notification);
    }

    /**
     * With package names, counts matches for each name across all categories, so a name given
     * twice counts its notifications twice. With null or an empty array it sums every list.
     * Example: [a, a] with one notification from a gives 2.
     */
    public int countNotificationsByPackage(String[] packageNames) {
        int count = 0;
        if (packageNames != null && packageNames.length != 0) {
            for (String packageName : packageNames) {
                for (int category = 0; category < categories.size(); category++) {
                    NotificationList notifications = categories.valueAt(category);
                    if (notifications != null) {
                        List<StatusBarNotification> statusBarNotificationList = notifications.getNotifications();
                        if (!CollectionUtils.isEmpty(statusBarNotificationList)) {
                            for (StatusBarNotification statusBarNotification : statusBarNotificationList) {
                                if (packageName.equals(statusBarNotification.getPackageName())) {
                                    count++;
                                }
                            }
                        }
                    }
                }
            }
            return count;
        } else {
            for (int i = 0; i < categories.size(); i++) {
                count += categories.valueAt(i).getNotifications().size();
            }
            return count;
        }
    }

    /**
     * Results are grouped by package name in array order, then by category key order, then by list
     * order. A repeated name adds the same notifications again, and null or empty returns all.
     */
    public List<StatusBarNotification> getNotificationsByPackage(String[] packageNames) {
        LinkedList<StatusBarNotification> list = new LinkedList<>();
        if (packageNames != null && packageNames.length != 0) {
            for (String packageName : packageNames) {
                for (int category = 0; category < categories.size(); category++) {
                    NotificationList notifications = categories.valueAt(category);
                    if (notifications != null) {
                        List<StatusBarNotification> statusBarNotificationList = notifications.getNotifications();
                        if (!CollectionUtils.isEmpty(statusBarNotificationList)) {
                            for (StatusBarNotification statusBarNotification : statusBarNotificationList) {
                                if (packageName.equals(statusBarNotification.getPackageName())) {
                                    list.add(statusBarNotification);
                                }
                            }
                        }
                    }
                }
            }
            return list;
        } else {
            for (int i = 0; i < categories.size(); i++) {
                list.addAll(categories.valueAt(i).getNotifications());
            }
            return list;
        }
    }

    /**
     * category must be one of the keys 1 to 4, since other keys have no list here.
     */
    public LinkedList<StatusBarNotification> getCategoryNotifications(int category) {
        return categories.get(category).getNotifications();
    }
}
