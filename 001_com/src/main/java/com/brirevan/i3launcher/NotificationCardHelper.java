/*
 * Decides whether a package may present card-style notifications and turns a notification's icons
 * into drawables. A package qualifies for cards only if it is in a fixed set and its manifest
 * meta-data carries a positive card version. Both package sets are built on first use through
 * WeakCache.create(). Each icon loader needs API level 23 and returns null when no usable icon
 * exists.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;

import java.util.Set;

public class NotificationCardHelper {
	private static final String TAG = "NotificationCardUtils";

	private static final WeakCache<Set<String>> cardPackages = new WeakCache<Set<String>>() {
		@Override
		protected Set<String> create() {
			return SetUtil.setOf(new String[]{
				"com.brirevan.sport",
				"com.qingqikeji.blackhorse.xtc",
				"com.brirevan.stopclock",
				"com.brirevan.navi.ordinary",
				"com.brirevan.soundrecorder",
				"com.brirevan.i3launcher"});                 // 桌面，自己的卡片通知
		}
	};

	private static final WeakCache<Set<String>> selfPackages = new WeakCache<Set<String>>() {
		@Override
		protected Set<String> create() {
			return SetUtil.setOf(new String[]{"com.brirevan.i3launcher"});  // 桌面，自己的卡片通知
		}
	};

	public static boolean isSelfPackage(String pkg) {
		return selfPackages.get().contains(pkg);
	}

	/**
	 * Returns false for any package outside cardPackages, an app that cannot be found, or an app
	 * with no meta-data; otherwise the card version decides.
	 */
	public static boolean canShowCard(Context context, String pkg) {
		if (!cardPackages.get().contains(pkg)) {
			return false;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			if (info == null) {
				return false;
			}
			final String cardKey = "com.brirevan.card.notification_version";
			Bundle bundle = info.metaData;
			if (bundle == null) {
				return false;
			}
			// The -1 default makes an absent key fail the version > 0 test, as an explicit 0 does.
			int version = bundle.getInt(cardKey, -1);
			Logger.debug(TAG, cardKey + " " + version);
			return version > 0;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "canShowNotification:", e);
			return false;
		}
	}

	public static Drawable loadSmallIcon(Context context, StatusBarNotification sbn) {
		Notification notification = sbn.getNotification();
		// Notification.getSmallIcon() exists only from API 23, so older devices always get null
		// here.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Icon icon = notification.getSmallIcon();
			if (icon != null) {
				return icon.loadDrawable(context);
			}
		}
		return null;
	}

	public static Drawable loadLargeIcon(StatusBarNotification sbn) {
		Notification notification = sbn.getNotification();
		Drawable icon = null;
		// A recycled bitmap can no longer be drawn, so it is skipped and null is returned, as it
		// is when there is no large icon.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
			&& notification.largeIcon != null
			&& !notification.largeIcon.isRecycled()) {
			icon = new BitmapDrawable(notification.largeIcon);
			Logger.debug(TAG, "notification.largeIcon");
		}
		return icon;
	}


}
