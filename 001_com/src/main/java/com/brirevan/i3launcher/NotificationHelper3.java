/*
 * Reads notification flags, keys and launch intents for the launcher's notification handling.
 * Every flag test goes through hasFlag, and isNormalNotification combines six of them to pick out
 * ordinary notifications. Notifications are matched by key, both by createKeyMatcher and by the
 * notification lists that call isSameNotification. canShowNotification gates a fixed set of
 * packages on a manifest meta-data version, and a static set of process names is compared with the
 * current foreground package.
 */
package com.brirevan.i3launcher;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import com.brirevan.ultraframework.app.PendingIntentEx;

import java.util.HashSet;
import java.util.Objects;
import java.util.Set;

public class NotificationHelper3 {
	private static final String TAG = "NotificationUtils";

	/**
	 * True only when every bit of the mask is set: for FLAG_ONGOING_EVENT | 0x01000000, an ongoing
	 * notification lacking the second bit gives false. A null Notification also gives false.
	 */
	public static boolean hasFlag(StatusBarNotification sbn, int flag) {
		Notification notification = sbn.getNotification();
		if (notification == null) {
			return false;
		}
		return (notification.flags & flag) == flag;
	}

	public static boolean isOngoing(StatusBarNotification sbn) {
		return hasFlag(sbn, Notification.FLAG_ONGOING_EVENT);
	}

	public static String getCategory(StatusBarNotification sbn) {
		return NotificationCompat.getCategory(sbn.getNotification());
	}

	public static boolean isForegroundService(StatusBarNotification sbn) {
		return hasFlag(sbn, Notification.FLAG_FOREGROUND_SERVICE);
	}

	public static boolean hasOngoingExtraFlag(StatusBarNotification sbn) {
		return hasFlag(sbn, (Notification.FLAG_ONGOING_EVENT | 0x01000000));
	}

	public static boolean hasGroupSummaryFlag(StatusBarNotification sbn) {
		return hasFlag(sbn, (Notification.FLAG_ONGOING_EVENT | 0x02000000));
	}

	public static boolean hasNoClearFlag(StatusBarNotification sbn) {
		return hasFlag(sbn, 0x04000000);
	}

	public static boolean hasInsistentFlag(StatusBarNotification sbn) {
		return hasFlag(sbn, Integer.MIN_VALUE);
	}

	public static boolean hasCustomFlagG(StatusBarNotification sbn) {
		return hasFlag(sbn, Notification.FLAG_ONGOING_EVENT | 0x08000000);
	}

	public static boolean hasLocalOnlyFlag(StatusBarNotification sbn) {
		return hasFlag(sbn, 0x10000000);
	}

	public static boolean hasAutoCancelFlag(StatusBarNotification sbn) {
		return hasFlag(sbn, (Notification.FLAG_ONGOING_EVENT | 0x40000000));
	}

	/**
	 * A notification without FLAG_AUTO_CANCEL stays in the list after its intent is started.
	 */
	public static boolean shouldKeepAfterClick(StatusBarNotification sbn) {
		return !hasFlag(sbn, Notification.FLAG_AUTO_CANCEL);
	}

	public static String getNotificationKey(StatusBarNotification sbn) {
		// From API 20 the platform key is used; older devices get package, tag and id joined by
		// spaces, so a null tag appears as the text "null".
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
			return sbn.getKey();
		}
		else {
			return sbn.getPackageName() + " " + sbn.getTag() + " " + sbn.getId();
		}
	}

	/**
	 * Returns whether a launch was started or scheduled: activity intents need a non-null data
	 * intent that PackageManager resolves, while other intents are sent directly.
	 */
	public static boolean startActivityByIntent(PendingIntent pendingIntent, final Intent data, String bizId, String category) {
		boolean isActivity = PendingIntentEx.isActivity(pendingIntent);
		final Context context = ContextHolder2.getAppContext();
		final PackageManager packageManager = context.getPackageManager();
		Logger.debug(TAG, "startActivityByIntent:isActivity=" + isActivity);
		if (isActivity) {
			// resolveActivity returns null when no installed activity matches, in which case
			// nothing is broadcast and false is returned.
			boolean canLaunch = data != null && packageManager.resolveActivity(data, 0) != null;
			if (canLaunch) {
				// The broadcast is posted to the main thread, so this method can return true
				// before it has been sent.
				RxUtils.runOnMain(new Runnable() {
					@Override
					public void run() {
						AppLaunchBroadcaster.sendNotificationLaunch(context, data, bizId, category);
					}
				});
			}
			return canLaunch;
		}
		else {
			try {
				// Sends with no fill-in intent and no completion callback; a cancelled
				// PendingIntent makes the method return false.
				pendingIntent.send(null, 0, null, null, null, null);
				return true;
			} catch (PendingIntent.CanceledException e) {
				Logger.error(TAG, "startActivityByIntent:", e);
				return false;
			}
		}
	}

	/**
	 * Builds a predicate that is true for any notification sharing target's key.
	 */
	public static Mapper<StatusBarNotification, Boolean> createKeyMatcher(final StatusBarNotification target) {
		return new Mapper<StatusBarNotification, Boolean>() {
			@Override
			public Boolean apply(StatusBarNotification data) {
				return isSameNotification(data, target);
			}
		};
	}

	public static boolean isSameNotification(StatusBarNotification left, StatusBarNotification right) {
		// Objects.equals treats two null keys as equal and never throws on null.
		return Objects.equals(getNotificationKey(left), getNotificationKey(right));
	}

	/**
	 * The combined masks need both of their bits, so a notification carrying only
	 * FLAG_ONGOING_EVENT still counts as normal; the insistent and auto-cancel tests are not
	 * consulted.
	 */
	public static boolean isNormalNotification(StatusBarNotification statusBarNotification) {
		return !isForegroundService(statusBarNotification)
			&& !hasOngoingExtraFlag(statusBarNotification)
			&& !hasGroupSummaryFlag(statusBarNotification)
			&& !hasNoClearFlag(statusBarNotification)
			&& !hasCustomFlagG(statusBarNotification)
			&& !hasLocalOnlyFlag(statusBarNotification);
	}

	private static final String MUSIC_NOTIFICATION_VERSION = "com.brirevan.music.notification_version";

	private static final WeakCache<Set<String>> WHITELIST_PACKAGES = new WeakCache<Set<String>>() {
		@Override
		protected Set<String> create() {
			return SetUtil.setOf(new String[]{
				"com.netease.xtc.cloudmusic"
			, "bubei.tingshu.wear"
			, "com.renben.watch"
			, "com.hhdd.kada.watch"
			, "com.tme.karaokewatch"
			, "com.appshare.android.ilisten.watch"
			, "cn.kuwo.wearplayer"
			, "com.saker.app.huhuwear"
			, "com.qiwu.watch"
			, "com.ximalayaos.wearkid"
			, "com.brirevan.fm.qingting"
			, "com.youdao.leduwatch"
			, "com.ks.kaishustory.watch"
			, "cn.kuwo.wearkwbook"
			, "com.slanissue.watch.erge"
			, "com.youban.xblxtcgs"
			, "com.igc.chinese"
			, "com.igc.main"
			, "com.tencent.qqmusicwatch"
			, MUSIC_NOTIFICATION_VERSION
			});
		}
	};

	// Listed packages may show notifications only if their meta-data declares a positive
	// music notification version; all other packages always may.
	public static boolean canShowNotification(Context context, String pkg) {
		if (!WHITELIST_PACKAGES.get().contains(pkg)) {
			return true;
		}
		PackageManager packageManager = context.getPackageManager();
		try {
			ApplicationInfo info = packageManager.getApplicationInfo(pkg, PackageManager.GET_META_DATA);
			// Missing application info, missing meta-data and a failed lookup all allow the
			// notification; only a listed package whose version is absent or not positive is
			// refused.
			if (info == null) {
				return true;
			}
			Bundle bundle = info.metaData;
			if (bundle == null) {
				return true;
			}
			int version = bundle.getInt(MUSIC_NOTIFICATION_VERSION, -1);
			return version > 0;
		} catch (PackageManager.NameNotFoundException e) {
			Logger.error(TAG, "canShowNotification:", e);
			return true;
		}
	}

	/**
	 * Names added by setActiveProcess; isActiveProcess compares them with the foreground package
	 * name.
	 */
	private static Set<String> activeProcesses = new HashSet<>();

	public static boolean isActiveProcess() {
		boolean active = false;
		// With no names registered, the foreground lookup is skipped and false is returned.
		if (!activeProcesses.isEmpty()) {
			String curProcessName = ForegroundAppUtils.getForegroundPackage(ContextHolder2.getAppContext());
			active = activeProcesses.contains(curProcessName);
		}
		return active;
	}

	public static void setActiveProcess(String processName, boolean active) {
		// Adding a name twice or removing an absent one leaves the set unchanged.
		if (active) {
			activeProcesses.add(processName);
		}
		else {
			activeProcesses.remove(processName);
		}
	}

}
