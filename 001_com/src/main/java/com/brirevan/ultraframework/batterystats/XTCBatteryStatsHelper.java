/*
 * Turns the platform BatteryStatsHelper's per-consumer drain list into a list of XTCBatterySipper
 * entries with percentages, and exposes a few extra stats calls. The constructor builds and
 * initialises the platform helper, and refreshStats must run before getUsageList to get current
 * data. getUsageList keeps app, system-uid and hardware entries and folds other low-uid apps and
 * the flashlight into one combined entry. It then sorts the list and fills each entry's percentage
 * from the summed total. That total stays in mTotalPower for getTotalPower.
 */
package com.brirevan.ultraframework.batterystats;

import android.content.Context;
import android.os.Process;
import android.os.UserManager;

import com.android.internal.os.BatterySipper;
import com.android.internal.os.BatteryStatsHelper;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 适配BatteryStatsHelper
 *
 */
public class XTCBatteryStatsHelper {
    /**
     * 设备是否支持电池统计前后台区分功能
     * @see #isSupportSplit()
     */
    public static boolean isSupportSplit;
    //支持该属性判断设备是否支持 前后台耗电区分功能
    private static final String PROPERTY_SYSTEM_SPLIT = "ro.xtc.battery_split";

    public static final String ACTION_RESET_BATTERY_STATS = "android.os.action.RESET_BATTERY_STATS";

    private List<XTCBatterySipper> mXTCUsageList = new ArrayList<>();
    private BatteryStatsHelper mBatteryStatsHelper;
    private UserManager mUm;
    private BatteryUtils mBatteryUtils;
    private double mTotalPower;
    /**
     * create(null) must run right after construction, before any refreshStats call on the platform
     * helper; NoClassDefFoundError is declared for systems where that internal helper class is
     * absent.
     */
    public XTCBatteryStatsHelper(Context context) throws NoClassDefFoundError {
        mBatteryStatsHelper = new BatteryStatsHelper(context);
        mUm = (UserManager) context.getSystemService(Context.USER_SERVICE);
        mBatteryStatsHelper.create(null);
        mBatteryUtils = BatteryUtils.getInstance(context);
    }

    public void refreshStats(int statsType){
        // Clears earlier results so the refresh rebuilds them, then collects stats for every
        // profile of the current user; the no-argument overload passes stats type 0.
        mBatteryStatsHelper.clearStats();
        mBatteryStatsHelper.refreshStats(statsType,mUm.getUserProfiles());
    }

    public void refreshStats(){
        refreshStats(0);
    }

    public HashMap<String,Integer> getUidMapList() {
        try {
            return mBatteryStatsHelper.getUidMapList();
        }catch (NoSuchMethodError ex){
            return new HashMap<>();
        }
    }

    public void setNoAutoResetBatteryStats(boolean noAutoResetBatteryStats) throws NoSuchMethodError{
        mBatteryStatsHelper.setNoAutoResetBatteryStats(noAutoResetBatteryStats);
    }

    public void resetAllBatteryStats() throws NoSuchMethodError {
        mBatteryStatsHelper.resetAllBatteryStats();
    }

    public long getProcessTimeMs(int type, XTCBatterySipper batterySipper,int which){
        return mBatteryUtils.getProcessTimeMs(type,batterySipper.getBatteryStatsUid(),which);
    }

    /**
     * 获取耗电列表的信息
     */
    public List<XTCBatterySipper> getUsageList(){
        // The same list object is cleared and refilled on each call, so a list returned earlier
        // changes when this method runs again.
        mXTCUsageList.clear();
        mTotalPower = 0;
        List<BatterySipper> usageList = mBatteryStatsHelper.getUsageList();
        if (usageList == null || usageList.isEmpty()){
            return mXTCUsageList;
        }
        final int numSips = usageList.size();
        BatterySipper batterySipper;
        XTCBatterySipper xtcBatterySipper;
        //将系统组件和闪光灯的耗电合并为一项
        BatterySipper systemComp = new BatterySipper(BatterySipper.DrainType.APP, null, 0);
        for (int i = 0; i < numSips; ++i) {
            xtcBatterySipper = null;
            batterySipper = usageList.get(i);
            switch (batterySipper.drainType) {
                case APP:
                    int uid = batterySipper.getUid();
                    // SYSTEM_UID stays a separate entry even though it is below
                    // FIRST_APPLICATION_UID; other low uids are merged.
                    if (uid == Process.SYSTEM_UID) {
                        xtcBatterySipper = new XTCBatterySipper(batterySipper);
                    } else if (uid < Process.FIRST_APPLICATION_UID) {
                        systemComp.add(batterySipper);
                    } else {
                        xtcBatterySipper = new XTCBatterySipper(batterySipper);
                    }
                    break;
                case IDLE:
                case CELL:
                case CAMERA:
                case PHONE:
                case SCREEN:
                    xtcBatterySipper = new XTCBatterySipper(batterySipper);
                    break;
                // Flashlight drain is merged into the accumulator; drain types not listed in this
                // switch are dropped and add nothing to the total.
                case FLASHLIGHT:
                    systemComp.add(batterySipper);
                default:
                    break;
            }
            if (xtcBatterySipper != null) {
                mTotalPower += xtcBatterySipper.getTotalPowerMah();
                mXTCUsageList.add(xtcBatterySipper);
            }
        }
        // The combined entry is listed only when it exceeds 1 mAh, so a merged drain of 0.8 mAh
        // leaves both the list and the total unchanged.
        if (systemComp.totalPowerMah > 1) {
            xtcBatterySipper = new XTCBatterySipper(systemComp);
            mTotalPower += xtcBatterySipper.getTotalPowerMah();
            mXTCUsageList.add(xtcBatterySipper);
        }
        // Percentages are computed only after every entry's power is in mTotalPower; for example
        // entries of 30 and 70 mAh give a total of 100 and shares of 30 and 70.
        Collections.sort(mXTCUsageList);
        for(int i = 0 ; i < mXTCUsageList.size() ; i++){
            mXTCUsageList.get(i).computePercentOfTotal(mTotalPower);
        }
        return mXTCUsageList;
    }

    /**
     * Holds the total from the most recent getUsageList call, and 0 before the first call or when
     * the list was empty.
     */
    public double getTotalPower(){
        return mTotalPower;
    }


    public static boolean isSupportSplit() {
        // Reads the system property each time, defaulting to false when it is unset.
        return SystemProperties.getBoolean(PROPERTY_SYSTEM_SPLIT, false);
    }

    public enum StatusType {
        SCREEN_USAGE,
        FOREGROUND,
        BACKGROUND,
        ALL
    }
}
