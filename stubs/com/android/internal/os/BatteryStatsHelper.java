// Stand-in for the framework's battery stats reader (com.android.internal.os.BatteryStatsHelper, gone from android-all 15). The battery history lives in the device's battery stats service, which this host lacks, so the usage list stays empty; the package-to-uid map is read from the package manager.
package com.android.internal.os;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.UserHandle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BatteryStatsHelper {

    private final Context mContext;
    private final List<BatterySipper> mUsageList = new ArrayList<>();
    private boolean mNoAutoReset;

    public BatteryStatsHelper(Context context) {
        mContext = context;
    }

    public void create(Bundle icicle) {
    }

    public void clearStats() {
        mUsageList.clear();
    }

    public void refreshStats(int statsType, List<UserHandle> asUsers) {
        mUsageList.clear();
    }

    public List<BatterySipper> getUsageList() {
        return mUsageList;
    }

    /**
     * Package name to uid of every installed application.
     */
    public HashMap<String, Integer> getUidMapList() {
        HashMap<String, Integer> map = new HashMap<>();
        for (ApplicationInfo info : mContext.getPackageManager().getInstalledApplications(0)) {
            map.put(info.packageName, info.uid);
        }
        return map;
    }

    public void setNoAutoResetBatteryStats(boolean noAutoReset) {
        mNoAutoReset = noAutoReset;
    }

    public void resetAllBatteryStats() {
        mUsageList.clear();
    }
}
