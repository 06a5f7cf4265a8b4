/*
 * Keeps a process-wide low-power flag, persisted in PushPreference and cached in memory after the
 * first read, and uses it to decide whether a data type must be dropped. getInstance lazily
 * creates the single instance with double-checked locking on the volatile field and keeps only the
 * application context. isLowPowerBlocked returns true only when the flag is on and the type
 * appears in mBlackTypes.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.im.core.common.LogTag;
import com.brirevan.im.core.push.store.PushPreference;

/**
 * 低电量管理
 */
public class LowPowerManager {

    private static final String TAG = LogTag.tag("LowPowerManager");
    private static final String KEY_LOW_POWER_STATUS = "low_power_status";
    private static volatile LowPowerManager INSTANCE;
    // 低电量模式下set的信息类型，用于区分是否满足低电量发送条件。
    private final int[] mWhiteTypes = {1, 2, 3, 4, 5, 6, 7, 8, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            22, 23,
            25, 26,
            33, 34, 35, 36, 1000
    };

    // 低电量模式下set的信息类型，用于区分是否满足低电量发送条件。
    private final int[] mBlackTypes = {9,
            40,
            20
    };

    private Context mContext;

    /**
     * Null means the value is not loaded yet. isLowPower fills it from preferences on first use,
     * defaulting to false, and setLowPower overwrites it directly.
     */
    private Boolean isLowPowerStatus = null;

    private LowPowerManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static LowPowerManager getInstance(Context context) {
        if (null == INSTANCE) {
            synchronized (LowPowerManager.class) {
                if (null == INSTANCE) {
                    INSTANCE = new LowPowerManager(context);
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 是否为低电量
     */
    public boolean isLowPower() {
        if (null == isLowPowerStatus) {
            isLowPowerStatus = PushPreference.getInstance(mContext).getBoolean
                    (KEY_LOW_POWER_STATUS, false);
        }
        return isLowPowerStatus;
    }

    /**
     * 设置低电量模式
     */
    public void setLowPower(boolean isLowPower) {
        Logger.info(TAG, "setLowPowerStatus, isLowPower:" + isLowPower);
        isLowPowerStatus = isLowPower;
        // The flag is written and synced right after the cache is updated, so the stored value and
        // the cached value agree.
        PushPreference.getInstance(mContext).putBoolean(KEY_LOW_POWER_STATUS, isLowPower);
        PushPreference.getInstance(mContext).sync();
    }

    /**
     * 如果在低电量时丢弃此发送的信息
     */
    public boolean isLowPowerBlocked(int datatType) {
        if (!isLowPower()) {
            return false;
        }
        // Example: with low power on, type 9 is blocked and type 1 is not; with low power off,
        // every type passes.
        return isInBlackList(datatType);
    }

    private boolean isInBlackList(int dataType) {
        for (int type : mBlackTypes) {
            if (type == dataType) {
                Logger.info(TAG, "low power black, dataType:" + type);
                return true;
            }
        }
        return false;
    }

    private boolean isInWhiteList(int dataType) {
        for (int type : mWhiteTypes) {
            if (type == dataType) {
                Logger.info(TAG, "low power white, dataType:" + type);
                return true;
            }
        }
        return false;
    }

}
