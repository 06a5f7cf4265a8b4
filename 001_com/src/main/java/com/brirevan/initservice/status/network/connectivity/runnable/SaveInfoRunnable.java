/*
 * Turns network events into duration records. Each handler reads the last saved record (status,
 * wall time, elapsed time, network type, loss flag) through the cached getLastInfoArray. It passes
 * the interval since that record to MonitorBehavior.saveNetChangeInfo and then writes a new
 * record. Every handler does nothing until NetChangeUtil reports the boot record saved. A status
 * flip is recorded only by whenNetChange, and an unchanged status across midnight only by
 * whenDateChange. A running count of drops is kept in a static field and persisted through
 * InitSharedTool.
 */
package com.brirevan.initservice.status.network.connectivity.runnable;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.status.network.MonitorBehavior;
import com.brirevan.initservice.status.network.NetChangeUtil;
import com.brirevan.initservice.status.network.SharedToolUtil;
import com.brirevan.initservice.status.network.TimeUtils;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.NetworkUtils.NetworkTypeInt;

import java.util.Locale;

/**
 * 保存网络变化信息
 *
 */
public class SaveInfoRunnable implements Runnable {
    private static final String TAG = "NetChangeUtil --> SaveInfoRunnable";

    /**
     * 低电阈值：断网时电池电量低于此值，则断网原因记为亏电，否则记为基站或WiFi
     */
    public static int BATTERY_POWER_LOWER = 11;

    /**
     * While true, whenNetChange returns before counting or saving, so the drop is left for
     * whenShutDown.
     */
    public static volatile boolean isShuttingDown = false;
    /**
     * Once loaded, the same array is returned until saveLastInfoArray replaces it. A null result
     * is not cached, so storage is read again on the next call.
     */
    private static String[] last = null; // 静态对象

    /**
     * Zero means "not yet loaded": getCurrentNetChangedCount reads storage while this is 0.
     */
    private static long networkChangedCount = 0;

    private Context mContext;
    private int type;

    public static final int TYPE_NET_CHANGE = 1; // 监听到网络改变
    public static final int TYPE_DATE_CHANGE = 2; // 监听到跨天 --> 为了偏移 统计准确
    public static final int TYPE_SHUTDOWN = 3; // 监听到关机

    /**
     * 网络初始化完成后，再执行该任务
     *
     * @param context 上下文
     */
    public SaveInfoRunnable(Context context, int type) {
        mContext = context;
        this.type = type;
    }

    @Override
    public void run() {
        // Runs queued before the boot record exists would find no baseline, so they are dropped.
        if (!NetChangeUtil.hasNetInited()) {
            Logger.warning(TAG, "开机后 网络状态信息 尚未初始化 , return , type = " + type);
            return;
        }
        switch (type) {
            case TYPE_NET_CHANGE:
                whenNetChange();
                break;
            case TYPE_DATE_CHANGE:
                whenDateChange();
                break;
            case TYPE_SHUTDOWN:
                whenShutDown();
                break;
            default:
                Logger.warning(TAG, "unknown type !");
                break;
        }
    }

    /**
     * 获取上一次监听网络切换存储到数组中的监听网络信息
     *
     * @param context 上下文
     * @return String[] 存储网络信息的数组，例如
     * [0] 上次网络状态: int 1 有网 ， 0 断网
     * [1] 上次网络GTime: long （System.currentTimeMillis()）
     * [2] 上次网络ETime: long （SystemClock.elapsedRealtime()）
     * [3] 上次网络制式: int
     * [4] 上次关机时是否没有埋点成功: int 是 1，否 0
     */
    public static String[] getLastInfoArray(Context context) {
        if (last == null) {
            String lastNetworkInfo = InitSharedTool.getLastNetInfo(context);
            Logger.debug(TAG, "lastNetworkInfo = " + lastNetworkInfo);
            if (TextUtils.isEmpty(lastNetworkInfo)) {
                return null;
            }
            // Indexes 0 to 4 are parsed later, so the stored string must hold five comma-separated
            // fields.
            last = lastNetworkInfo.split(",");
        }
        return last;
    }

    /**
     * 保存上次 网络信息 到静态数组
     *
     * @param lastInfo 上次网络信息
     */
    public static void saveLastInfoArray(String[] lastInfo) {
        // After this, getLastInfoArray returns this array without reading storage.
        last = lastInfo;
    }

    /**
     * 当网络切换时
     */
    private void whenNetChange() {
        int currentNetStatus = 0;
        int networkStandardInt = NetworkUtils.getNetworkStandardInt(mContext);
        Logger.debug(TAG, "whenNetChange networkStandardInt = " + networkStandardInt);

        if (NetworkTypeInt.NETWORK_UNKNOWN.Type != networkStandardInt
                && NetworkTypeInt.NETWORK_NO.Type != networkStandardInt) {
            currentNetStatus = 1;
        }

        String[] lastInfoArray = SaveInfoRunnable.getLastInfoArray(mContext);
        if (lastInfoArray == null) {
            Logger.warning(TAG, "getLastInfoArray = null , return !");
            return;
        }

        int lastNetStatus = Integer.valueOf(lastInfoArray[0]);
        Logger.info(TAG, "lastNetStatus = " + lastNetStatus + " , currentNetStatus = " + currentNetStatus);

        // The old record stays, so the next real flip measures from the earlier change.
        if (lastNetStatus == currentNetStatus) {
            Logger.warning(TAG, "两次 网络状态 一致 , return !");
            return;
        }

        long lastNetChangeGTime = Long.valueOf(lastInfoArray[1]);
        long lastNetChangeETime = Long.valueOf(lastInfoArray[2]);
        int lastConnectedNetTag = Integer.valueOf(lastInfoArray[3]);
        int lastLoss = Integer.valueOf(lastInfoArray[4]);

        long realGTime = System.currentTimeMillis();
        long realETime = SystemClock.elapsedRealtime();

        /* 跨天偏移处理 */
        int[] lastTimeArray = TimeUtils.getCalendarElementArray(lastNetChangeGTime);
        int[] currentTimeArray = TimeUtils.getCalendarElementArray(realGTime);
        // Year, month and day are joined zero-padded. The string is only compared for equality.
        String lastNetChangeDate = String.format(Locale.ENGLISH, "%d%02d%02d", lastTimeArray[0], lastTimeArray[1], lastTimeArray[2]);
        String currentDate = String.format(Locale.ENGLISH, "%d%02d%02d", currentTimeArray[0], currentTimeArray[1], currentTimeArray[2]);
        long offsetGTime = realGTime;
        long offsetETime = realETime;
        // Example: if the date changed and it is now 00:05, offsetMinute = 0*60+5+1 = 6. Both
        // times move back 360000 ms, which puts them at 23:59 of the previous day.
        if (!lastNetChangeDate.equals(currentDate)) {
            int hour = currentTimeArray[3];
            int minute = currentTimeArray[4];
            int offsetMinute = hour * 60 + minute + 1;
            Logger.warning(TAG, "跨天了 --> lastDate = " + lastNetChangeDate + " , currentDate = " + currentDate
                    + " , 现在是 " + hour + " : " + minute + " , 故 主动向前偏移 " + offsetMinute + " 分钟");
            // The largest value, 1440 minutes, gives 86,400,000 ms, which still fits the int
            // product.
            long offsetMS = offsetMinute * 60 * 1000;
            offsetGTime = realGTime - offsetMS;
            offsetETime = realETime - offsetMS;
        }

        // Reason codes: -1 reconnect, 1 low battery, 3 base station or WiFi, and 2 for shutdown in
        // whenShutDown.
        int reason = -1;// 默认为 非断网导致的网络重连
        /* 断网的处理 */
        if (NetworkTypeInt.NETWORK_NO.Type == networkStandardInt
                || NetworkTypeInt.NETWORK_UNKNOWN.Type == networkStandardInt) {
            // Returning here also skips the save below, so whenShutDown still sees the online
            // record.
            if (isShuttingDown) {
                Logger.warning(TAG, "这里 不 重复处理 关机断网 , return !");
                return;
            }

            // 此处 考虑 断网原因: 1 亏电, 3 基站或WiFi
            if ((BatteryHelper.getInstance(mContext).getBatteryLevel()) < BATTERY_POWER_LOWER) {
                Logger.debug(TAG, "现在 处于 低电状态");
                reason = 1;
            } else {
                reason = 3;
            }
        }
        // Counted on every status flip recorded here, in either direction. A drop left to
        // whenShutDown is counted there.
        refreshNetworkChangedCount();
        Logger.debug(TAG, "lastDate = " + lastNetChangeDate + " , lastNetChangeGTime = " + lastNetChangeGTime
                + " , lastNetChangeETime = " + lastNetChangeETime + " , lastConnectedNetTag = " + lastConnectedNetTag
                + " , lastLoss = " + lastLoss + " , currentDate = " + currentDate
                + " , realGTime = " + realGTime + " , realETime  = " + realETime
                + " , networkStandardInt = " + networkStandardInt + " , netBreakReason = " + reason);

        // This is measured from the offset elapsed time. When the last change was shortly before
        // the offset point, it can be zero or negative.
        long duration = offsetETime - lastNetChangeETime;
        Logger.debug(TAG, "最终 duration = " + duration);
        if (duration > 0L) {
            MonitorBehavior.saveNetChangeInfo(mContext, currentNetStatus, offsetGTime, offsetETime,
                    offsetETime - lastNetChangeETime, networkStandardInt, reason, getCurrentNetChangedCount(),
                    lastLoss);
        } else {
            Logger.warning(TAG, "偏移后, 直接负数了, 放弃 这小段埋点");
        }

        // The real times are saved, not the offset ones, and the loss flag is reset to 0. The next
        // interval therefore starts from now.
        SharedToolUtil.saveLastNetworkInfo(mContext,
                currentNetStatus, realGTime, realETime, networkStandardInt, 0);
    }

    /**
     * 当跨天时
     */
    private void whenDateChange() {
        int currentNetStatus = 0;
        int networkStandardInt = NetworkUtils.getNetworkStandardInt(mContext);
        Logger.debug(TAG, "whenDateChange networkStandardInt = " + networkStandardInt);

        if (NetworkTypeInt.NETWORK_UNKNOWN.Type != networkStandardInt
                && NetworkTypeInt.NETWORK_NO.Type != networkStandardInt) {
            currentNetStatus = 1;
        }

        String[] lastInfoArray = SaveInfoRunnable.getLastInfoArray(mContext);
        if (lastInfoArray == null) {
            Logger.warning(TAG, "getLastInfoArray = null , return !");
            return;
        }

        int lastNetStatus = Integer.valueOf(lastInfoArray[0]);
        Logger.info(TAG, "lastNetStatus = " + lastNetStatus + " , currentNetStatus = " + currentNetStatus);

        // A flip is recorded by whenNetChange. Handling it here too would record the interval
        // twice.
        if (lastNetStatus != currentNetStatus) {
            Logger.info(TAG, "网络状态 改变了 , 由 whenNetChange() 处理 , return !");
            return;
        }

        long lastNetChangeGTime = Long.valueOf(lastInfoArray[1]);
        long lastNetChangeETime = Long.valueOf(lastInfoArray[2]);
        int lastConnectedNetTag = Integer.valueOf(lastInfoArray[3]);
        int lastLoss = Integer.valueOf(lastInfoArray[4]);

        long realGTime = System.currentTimeMillis();
        long realETime = SystemClock.elapsedRealtime();

        // 跨天时, 把记录时间偏移到前一天的末尾
        int[] currentTimeArray = TimeUtils.getCalendarElementArray(realGTime);
        int hour = currentTimeArray[3];
        int minute = currentTimeArray[4];
        long offsetGTime;
        long offsetETime;
        int offsetMinute = hour * 60 + minute + 1;// 多偏移1分钟，保证落在前一天
        Logger.debug(TAG, "现在是 凌晨 " + hour + " : " + minute + " , 故主动 向前偏移 " + offsetMinute + " 分钟");
        long offsetMS = offsetMinute * 60 * 1000;
        offsetGTime = realGTime - offsetMS;
        // Example: at 00:30 the times move back (0*60+30+1) * 60000 = 1,860,000 ms.
        offsetETime = realETime - offsetMS;

        Logger.debug(TAG, "lastNetChangeGTime = " + lastNetChangeGTime
                + " , lastNetChangeETime = " + lastNetChangeETime + " , lastConnectedNetTag = " + lastConnectedNetTag
                + " , lastLoss = " + lastLoss
                + " , realGTime = " + realGTime + " , realETime  = " + realETime);

        // This is the status value a flip from lastNetStatus would pass (1 gives 0, 0 gives 1),
        // used with the last network type and reason -1.
        int lastNetStatusOpposite = Math.abs(1 - lastNetStatus);// 1 -> 0  , 0 -> 1
        long duration = offsetETime - lastNetChangeETime;
        Logger.debug(TAG, "偏移后的 duration = " + duration);
        if (duration > 0L) {
            MonitorBehavior.saveNetChangeInfo(mContext, lastNetStatusOpposite, offsetGTime, offsetETime,
                    offsetETime - lastNetChangeETime, lastConnectedNetTag, -1, getCurrentNetChangedCount(),
                    lastLoss);
        } else {
            Logger.warning(TAG, "偏移后, 直接负数了, 放弃 这小段埋点");
        }

        // Re-saving with the real times splits the unchanged interval at midnight, so the next
        // record starts today.
        SharedToolUtil.saveLastNetworkInfo(mContext,
                currentNetStatus, realGTime, realETime, lastConnectedNetTag, 0);
    }

    /**
     * 当关机时，调用保存埋点
     */
    private void whenShutDown() {
        String[] lastInfoArray = SaveInfoRunnable.getLastInfoArray(mContext);
        if (lastInfoArray == null) {
            Logger.warning(TAG, "getLastInfoArray = null , return !");
            return;
        }

        int lastNetStatus = Integer.valueOf(lastInfoArray[0]);
        Logger.info(TAG, "whenShutDown lastNetStatus = " + lastNetStatus);

        int currentNetStatus = 1;
        int reason = -1;
        // If the device was online, shutdown counts as a drop with reason 2. If it was offline,
        // the status 1 and reason -1 are passed.
        if (lastNetStatus != 0) {
            // 上次有网，关机导致断网
            refreshNetworkChangedCount();
            reason = 2;
            currentNetStatus = 0;
        }

        long lastNetChangeGTime = Long.valueOf(lastInfoArray[1]);
        long lastNetChangeETime = Long.valueOf(lastInfoArray[2]);
        int lastConnectedNetTag = Integer.valueOf(lastInfoArray[3]);
        int lastLoss = Integer.valueOf(lastInfoArray[4]);

        long currentGTime = System.currentTimeMillis();
        long currentETime = SystemClock.elapsedRealtime();

        Logger.debug(TAG, "lastNetChangeGTime = " + lastNetChangeGTime + " , lastNetChangeETime = " + lastNetChangeETime
                + " , lastConnectedNetTag = " + lastConnectedNetTag
                + " , lastLoss = " + lastLoss
                + " , currentGTime = " + currentGTime
                + " , currentETime  = " + currentETime
                + " , netBreakReason = " + reason);

        // Unlike the other handlers, there is no positive-duration check: the elapsed time since
        // the last record is always sent.
        MonitorBehavior.saveNetChangeInfo(mContext, currentNetStatus, currentGTime, currentETime,
                currentETime - lastNetChangeETime, lastConnectedNetTag, reason, getCurrentNetChangedCount(),
                lastLoss);

        // An empty record makes getLastInfoArray return null once the storage read is reached.
        // NetInitialRunnable treats a non-null record at boot as a failed shutdown save.
        SharedToolUtil.saveLastNetworkInfo(mContext, "");
    }

    /**
     * 刷新断网次数
     */
    private void refreshNetworkChangedCount() {
        // Loading first makes the increment build on the persisted count instead of starting from
        // 0.
        getCurrentNetChangedCount();
        networkChangedCount++;
        InitSharedTool.saveNetworkChangedCount(mContext, networkChangedCount);
        Logger.info(TAG, "save network changed count to sdcard --> " + networkChangedCount);
    }

    /**
     * 获取断网次数
     */
    private long getCurrentNetChangedCount() {
        // 内存中为 0 时，从磁盘读取
        if (networkChangedCount == 0) {
            // A stored count of 0 keeps this field at 0, so storage is read again on each call
            // until the first increment.
            networkChangedCount = InitSharedTool.getNetworkChangedCount(mContext);
        }
        return networkChangedCount;
    }
}
