/*
 * Decides whether this boot follows a system update by comparing the version code saved in
 * launcher preferences with the current system version code. On an update boot, or when nothing
 * was saved yet, it schedules a background job three minutes later that posts a system-upgrade
 * notification. That notification is gated by a system property, the CTA check and a feature flag.
 * In every case the current version code is then saved right away, so the next boot counts as
 * normal even if the delayed job has not run. The task runs in scene 2 at priority 8.
 */
package com.brirevan.i3launcher;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.brirevan.initservice.system.SystemVersionUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.concurrent.TimeUnit;

/**
 * 软件版本检查
 */

public class CheckVersionTask extends BaseTask {

    private static final String TAG = "CheckVersionTask";

    public CheckVersionTask(Context context) {
        super("CheckVersionTask", context);
    }

    @Override
    public void doTask() {
        checkVersion();
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsAround(0);
    }

    @Override
    protected int getDefaultPriority() {
        return 8;
    }

    private void checkVersion() {
        int oldVersion = LauncherPrefs.getSoftVersion(appContext);
        // A saved value of 0 means no version was stored yet, so it is handled like an upgrade. A
        // saved value equal to or above the current code is a normal boot; for example, saved 120
        // and current 120 logs a normal boot.
        if (oldVersion != 0 && oldVersion >= SystemVersionUtil.getSystemVerisonCode()) {
            //正常开机
            Logger.info(getLogTag(), "当前是正常开机");
        } else {
            Logger.warning(getLogTag(), "当前是ota升级开机，"
                    + "oldVersion = " + oldVersion
                    + ",PropertiesUtil.getSystemVerisonCode =" + SystemVersionUtil.getSystemVerisonCode());
            //OTA升级，升级到最新版本
            //延迟3分钟
            RxUtils.runDelayedInBackground(3 * 60 * 1000, TimeUnit.MILLISECONDS, new Runnable() {
                @Override
                public void run() {
                    // 展示消息弹窗
                    String currentSoftVersion = SystemProperties.get("ro.product.current.softversion", "");
                    showLatestVersionNotification(appContext,currentSoftVersion);
                    Logger.info(getLogTag(), "show latest version notice already");
                }
            });

        }

        //更新SoftVersion
        LauncherPrefs.setSoftVersion(appContext, SystemVersionUtil.getSystemVerisonCode());
    }

    private void showLatestVersionNotification(Context context, String currentSoftVersion) {
        // The property defaults to true, so the notification is allowed unless the property is
        // explicitly false; CTA builds return here regardless.
        boolean systemUpdate = SystemProperties.getBoolean("persist.sys.systemupdate", true);
        boolean isCTA = CtaPermissions.isCta();

        if (!systemUpdate || isCTA) {
            Logger.debug(getLogTag(), "showLatestVersionNotification not support");
            return;
        }


        if (FeatureFlags.isFeature93()) {

            // Creates the notification channel before the builder is bound to channel id "1024".
            NotificationUtils.createNotificationChannel(context);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1024");
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            String title = context.getString(R.string.string_system_upgrade);
            // The string resource is a format pattern whose placeholder takes the soft version; an
            // empty property gives an empty substitution.
            String text = String.format(context.getString(R.string.string_system_upgrade_at_play), currentSoftVersion);


            builder.setContentTitle(title).setContentText(text)
                    .setAutoCancel(true).setShowWhen(false).setTicker(text);
            NotificationUtils.setIcons(context, builder,
                    R.drawable.ic_push_official_news_small,
                    R.drawable.ic_push_official_news_large);

            if (manager != null) {
                // A fixed notification id of 141253 means a repeated post replaces the earlier
                // notification instead of adding a second one.
                manager.notify(141253, builder.build());
            } else {
                Logger.error(getLogTag(), "notificationManager is null");
            }

        } else {
            Logger.debug(getLogTag(), "showLatestVersionNotification not support");
        }
    }
}
