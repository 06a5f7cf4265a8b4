/*
 * Supports log collection: it switches the preferred mobile network to mode 22 and back, holds a
 * CPU wake lock capped at ten minutes, and deletes log files. The network helpers are static and
 * share state only through InitSharedTool. forceMobileNetworkTo4G stores the current mode, and
 * resumeMobileNetwork restores whatever was stored, so they must be called in that order. The wake
 * lock belongs to the single instance from getInstance.
 */
package com.brirevan.initservice.system;

import android.content.Context;
import android.os.PowerManager;

import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.i3launcher.Logger;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 日志收集辅助工具类
 */
public class LogCollectUtil {
    private static final AtomicReference<LogCollectUtil> INSTANCE = new AtomicReference<LogCollectUtil>();
    private static final String TAG = "LogCollectUtil";

    private PowerManager.WakeLock wakeLock = null;

    /**
     * 唤醒锁超时时间，10min
     */
    private static final int WAKE_LOCK_TIME_OUT = 600000;

    /**
     * 网络切换到4G
     */
    private static final int NETWORK_MODE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA = 22;

    private static final String PREFERRED_NETWORK_MODE = "preferred_network_mode";

    public static LogCollectUtil getInstance() {
        // Lazy singleton without locks. Two racing threads may each build an instance, but
        // compareAndSet stores only one, and the loser loops and returns the stored one.
        for (;;) {
            LogCollectUtil getter = INSTANCE.get();
            if (getter != null) {
                return getter;
            }
            getter = new LogCollectUtil();
            if (INSTANCE.compareAndSet(null, getter)) {
                return getter;
            }
        }
    }

    /**
     * 强制4G
     */
    public static boolean forceMobileNetworkTo4G(Context context) {
        int currentNetworkMode = NetWorkUtil.getCurrentNetworkMode(context);
        Logger.debug(TAG, "HXQ-mCurrentNetWorkMode:" + currentNetworkMode);

        // The mode is saved before it is changed so that resume has something to restore. A second
        // call without resume would read and save mode 22, losing the earlier mode.
        InitSharedTool.saveCurrentNetworkType(context, currentNetworkMode);

        boolean setResult = set4NetworkMode(context);
        Logger.debug(TAG, "HXQ-set 4g network result :" + setResult);
        return setResult;
    }

    /**
     * 设置mobile为4G
     */
    public static boolean set4NetworkMode(Context context) {
        Logger.debug(TAG, "HXQ-setNetworkMode，mode：" + NETWORK_MODE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA);
        return NetWorkUtil.setPreferredNetworkType(context, NETWORK_MODE_TD_SCDMA_LTE_CDMA_EVDO_GSM_WCDMA);
    }

    /**
     * 恢复mobile网络
     */
    public static void resumeMobileNetwork(Context context) {
        int mDefaultNetMobileWork = InitSharedTool.getCurrentNetworkType(context);
        Logger.debug(TAG, "HXQ-mDefaultNetMobileWork:" + mDefaultNetMobileWork);
        NetWorkUtil.setPreferredNetworkType(context, mDefaultNetMobileWork);
    }

    /**
     * 保持cpu唤醒
     */
    public void acquireWakeLock(Context context) {
        // One lock per instance. While the field is non-null a new call does nothing, even after
        // the 600000 ms timeout has let the lock lapse, until releaseWakeLock clears the field.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, TAG);
            if (wakeLock != null) {
                wakeLock.acquire(WAKE_LOCK_TIME_OUT);
            }
        }
    }

    /**
     * 释放唤醒锁
     */
    public void releaseWakeLock() {
        if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                try {
                    wakeLock.release();
                } catch (Exception e) {
                    Logger.error(TAG, e);
                }
            }
            // 超时后锁已不再持有，也需清空以便下次重新获取
            wakeLock = null;
        }
    }

    /**
     * 删除log
     *
     * @param delFile 文件路径
     * @return 文件是否删除成功
     */
    public static boolean deleteFile(File delFile) {
        boolean isDelSuccess = false;
        File newFile;
        if (delFile != null && delFile.isFile()) {
            // The file is renamed to <parent>/<current millis> and that new name is deleted. If
            // the rename fails, the new path does not exist, delete returns false and the original
            // stays. Null input or a directory also returns false.
            newFile = new File(delFile.getParent() + File.separator + System.currentTimeMillis());
            delFile.renameTo(newFile);

            isDelSuccess = newFile.delete();
        }
        return isDelSuccess;
    }

}
