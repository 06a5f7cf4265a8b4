package com.brirevan.ultraframework.batterystats;

import android.content.Context;
import android.os.BatteryStats;
import android.os.SystemClock;

/**
 * 按进程状态统计应用的使用时长
 */
public class BatteryUtils {

    private static BatteryUtils sInstance;

    public static synchronized BatteryUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new BatteryUtils();
        }
        return sInstance;
    }

    /**
     * @param type XTCBatteryStatsHelper.StatusType的序号：0 亮屏使用，1 前台，2 后台，3 全部
     * @return 毫秒；uid为空时为0
     */
    public long getProcessTimeMs(int type, BatteryStats.Uid uid, int which) {
        if (uid == null) {
            return 0;
        }
        switch (type) {
            case 0:
            case 1:
                return getStateTimeMs(uid, BatteryStats.Uid.PROCESS_STATE_TOP, which);
            case 2:
                return getBackgroundTimeMs(uid, which);
            case 3:
                return getStateTimeMs(uid, BatteryStats.Uid.PROCESS_STATE_TOP, which)
                        + getBackgroundTimeMs(uid, which);
            default:
                return 0;
        }
    }

    private long getBackgroundTimeMs(BatteryStats.Uid uid, int which) {
        return getStateTimeMs(uid, BatteryStats.Uid.PROCESS_STATE_BACKGROUND, which)
                + getStateTimeMs(uid, BatteryStats.Uid.PROCESS_STATE_FOREGROUND_SERVICE, which);
    }

    private long getStateTimeMs(BatteryStats.Uid uid, int state, int which) {
        return uid.getProcessStateTime(state, SystemClock.elapsedRealtime() * 1000, which) / 1000;
    }
}
