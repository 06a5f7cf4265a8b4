/*
 * Applies the time zone from an account record, either when the account is pushed over IM or when
 * the watch is activated. Both entry points choose between automatic time zone, the new ID field
 * (timeZoneV2) and the older GMT-style field (timeZone), in a fixed order of priority. When
 * automatic time zone is in use during activation, updateTimeZoneIfNeed reports the watch's own
 * zone to the cloud if it differs. The static lastSyncTime, shared across calls and guarded by the
 * synchronized entry points, limits how often that report asks for an account sync to once per
 * hour.
 */
package com.brirevan.initservice.accountbussi;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.initservice.system.TimeUtil;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneSetting {
    private final static String TAG = "TimeZoneSetting";

    /**
     * 两次手动上报之间的时间间隔
     */
    private final static long SYNC_INTERVAL = 1000 * 60 * 60;

    /**
     * 上次手动同步时间
     */
    private static long lastSyncTime = 0;

    /**
     * 收到IM的时区信息时的时区处理
     *
     * @param context    上下文
     * @param account    账户表信息
     */
    public static synchronized void dealTimeZoneFormIM(Context context, DbWatchAccount account) {
        printNowTimeZoneInfo();
        Logger.debug(TAG, "current comes from dealTimeZoneFormIM" + account.toString());

        String timeZone = account.getTimeZone();
        String timeZoneV2 = account.getTimeZoneV2();
        Integer autoTimeZoneSwitch = account.getAutoTimeZoneSwitch();
        String mainWatchId = account.getWatchId();

        // Automatic time zone only when the switch is exactly 1; a null switch falls through to
        // the fixed zone fields, with timeZoneV2 taking priority over timeZone.
        if (autoTimeZoneSwitch != null && autoTimeZoneSwitch == 1) {
            TimeUtil.setAutoTimeZone(1, context, account.getWatchId());
        } else if (!TextUtils.isEmpty(timeZoneV2)) {
            TimeUtil.setCustomTimeZoneV2(context, timeZoneV2);
        } else if (!TextUtils.isEmpty(timeZone)) {
            TimeUtil.setCustomTimeZone(context, timeZone, false, mainWatchId);
        }
    }

    /**
     * 激活时候的时区处理
     *
     * @param context 上下文
     * @param account 账户表信息
     */
    public static synchronized void dealTimeZoneFromInit(Context context, DbWatchAccount account) {
        printNowTimeZoneInfo();
        String mainWatchId = account.getWatchId();
        // Only a switch of exactly 0 means manual here; null or any other value takes the
        // automatic branch, unlike dealTimeZoneFormIM, where null means manual.
        if (account.getAutoTimeZoneSwitch() != null && account.getAutoTimeZoneSwitch() == 0) {
            Logger.debug(TAG, "current the AutoTimeZoneSwitch is close");
            if (!TextUtils.isEmpty(account.getTimeZoneV2())) {//新字段进行处理
                TimeUtil.setCustomTimeZoneV2(context, account.getTimeZoneV2());
            } else {
                // If the account has no timeZoneV2, the ID saved locally under "lastTimeZoneId" is
                // used next, and the GMT-style timeZone field is used only when that is empty too.
                String oldTimeZoneV2 = InitSharedTool.getStringPref(context, "lastTimeZoneId", "");
                if (!TextUtils.isEmpty(oldTimeZoneV2)) {//从本地取出时区ID
                    TimeUtil.setCustomTimeZoneV2(context, oldTimeZoneV2);
                } else if (!TextUtils.isEmpty(account.getTimeZone())) {
                    TimeUtil.setCustomTimeZone(context, account.getTimeZone(), false, mainWatchId);
                }
            }
        } else {
            TimeUtil.setAutoTimeZone(1, context, account.getWatchId());
            Logger.debug(TAG, "current the AutoTimeZoneSwitch is open,we should use the auto timeZone");
            // Runs after auto time zone is enabled, so the zone compared below is the watch's
            // current default.
            updateTimeZoneIfNeed(context, account);
        }
    }

    /**
     * 通过log打印当前时区信息，方便查看
     */
    public static void printNowTimeZoneInfo() {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone == null) {
            return;
        }

        String timeZoneId = timeZone.getID();
        TimeZone tz = TimeZone.getTimeZone(timeZoneId);
        if (tz == null) {
            return;
        }
        // Short name for the current offset, taking daylight saving into account, e.g. "GMT+08:00"
        // for a zone without DST.
        String timeZoneGMT = tz.getDisplayName(tz.inDaylightTime(new Date()), TimeZone.SHORT);
        Logger.debug(TAG, "before timeZone info :timeZoneId:" + timeZoneId + ",inDaylightTime:" + tz.inDaylightTime(new Date())
                + ",timeZoneGMT:" + timeZoneGMT);

    }

    /**
     * 获取当前手表本地时区的与云端用户时区不一致时，将手表本地时区信息上报云端
     *
     * @param context 上下文
     * @param dbWatchAccount 账户表信息
     */
    private static void updateTimeZoneIfNeed(Context context, DbWatchAccount dbWatchAccount) {
        TimeZone timeZone = TimeZone.getDefault();
        if (timeZone == null) {
            Logger.debug(TAG, "call updateTimeZoneIfNeed() -> 本地时区为空，中断流程");
            return;
        }
        // The report is skipped when either the zone ID matches timeZoneV2 or the short GMT name
        // matches the legacy timeZone field.
        if (TextUtils.equals(dbWatchAccount.getTimeZoneV2(), timeZone.getID())) {
            Logger.debug(TAG, "call updateTimeZoneIfNeed() -> 本地时区与云端用户时区 ID 相同，中断流程");
            return;
        }
        String timeZoneGMT = timeZone.getDisplayName(timeZone.inDaylightTime(new Date()), TimeZone.SHORT);
        if (TextUtils.equals(dbWatchAccount.getTimeZone(), timeZoneGMT)) {
            Logger.debug(TAG, "call updateTimeZoneIfNeed() -> 本地时区与云端用户时区 GMT 相同，中断流程");
            return;
        }
        long current = System.currentTimeMillis();
        boolean isNeedSync = isNeedSync(lastSyncTime, current);
        // The report always happens once both checks differ; only its sync flag is throttled. It
        // uses WatchUtil.getWatchId(), not the account's watch ID.
        TimeUtil.uploadTimeZone(context, WatchUtil.getWatchId(), isNeedSync);
        // lastSyncTime moves only when the sync flag was true; e.g. a report 30 minutes after the
        // last sync passes false and leaves the timestamp as it was.
        lastSyncTime = isNeedSync ? current : lastSyncTime;
        Logger.debug(TAG, "call updateTimeZoneIfNeed() -> 执行上报流程。上报成功后是否同步账户信息：" + isNeedSync);
    }

    /**
     * 判断是否需要同步账户信息</br>
     * 若最后同步时间超过1小时，则同步账户信息
     * @param lastTime 最后同步时间
     * @param currentTime 当前时间
     * @return boolean
     */
    private static boolean isNeedSync(long lastTime, long currentTime) {
        // Inclusive: exactly 3,600,000 ms after the last sync already returns true. If the clock
        // moves backwards, the difference is negative and the result is false until the hour has
        // passed again.
        return (currentTime - lastTime >= SYNC_INTERVAL);
    }

}
