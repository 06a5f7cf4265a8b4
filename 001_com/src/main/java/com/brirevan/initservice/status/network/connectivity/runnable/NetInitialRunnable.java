/*
 * Records the network state at boot, once. run returns early when NetChangeUtil reports the
 * network already initialised. Otherwise it stores the current status, wall and elapsed times and
 * network type through SharedToolUtil. It then sets a system property and
 * NetChangeUtil.netInitedInt to 1. If a stored record can still be read, the new record is flagged
 * abnormal, which marks a shutdown save that did not complete.
 */
package com.brirevan.initservice.status.network.connectivity.runnable;

import android.content.Context;
import android.os.SystemClock;

import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.status.network.NetChangeUtil;
import com.brirevan.initservice.status.network.SharedToolUtil;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.system.NetworkUtils;
import com.brirevan.utils.system.NetworkUtils.NetworkTypeInt;

/**
 * 保存网络初始化信息
 *
 */
public class NetInitialRunnable implements Runnable {

    private static final String TAG = "NetChangeUtil --> NetInitialRunnable";
    private Context mContext;

    public NetInitialRunnable(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        if (NetChangeUtil.hasNetInited()) {
            Logger.info(TAG, "开机后 net 已初始化过，return !");
            return;
        }
        saveNetworkInitedInfoToSp(mContext);
        SystemProperties.setInt("log.tag.network.inited", 1);
        NetChangeUtil.netInitedInt = 1;
    }

    /**
     * 保存网络初始化信息
     *
     * @param context 上下文
     */
    private void saveNetworkInitedInfoToSp(Context context) {
        int netIsAbnormal = 0;

        String[] lastInfoArray = SaveInfoRunnable.getLastInfoArray(context);

        if (lastInfoArray != null) {
            // The flag is stored as field [4] of the record, which SaveInfoRunnable reads back as
            // lastLoss.
            netIsAbnormal = 1;// 上次关机时，没有埋点成功
            Logger.warning(TAG, "上次关机时，没有埋点成功 !");
        }

        long currentGTime = System.currentTimeMillis();
        // Both clocks are kept: SaveInfoRunnable measures durations from the elapsed time.
        long currentETime = SystemClock.elapsedRealtime();

        int networkStandardInt = NetworkUtils.getNetworkStandardInt(context);
        Logger.warning(TAG, "当前网络制式 --> " + networkStandardInt);

        // 1 有网 , 0 断网
        int currentNetStatus;
        // No network and unknown both count as offline, the same rule SaveInfoRunnable uses.
        if (NetworkTypeInt.NETWORK_NO.Type == networkStandardInt
                || NetworkTypeInt.NETWORK_UNKNOWN.Type == networkStandardInt) {
            currentNetStatus = 0;
        } else {
            currentNetStatus = 1;
        }

        SharedToolUtil.saveLastNetworkInfo(context,
                currentNetStatus, currentGTime, currentETime, networkStandardInt, netIsAbnormal);
    }
}
