/*
 * First link of the IOT handler chain: it reads seven mode flags, one from a system property and
 * six from WatchDataBase, and ORs them. It forwards to the next handler only when all seven are
 * false. The reads run inside RxUtils.callOnMain, and the Boolean answer is delivered through
 * MainThreadScheduler.mainThread() to onCheckAllowResult, so the next handler runs after
 * handleRequest has already returned. An error during the reads is only logged, and the chain ends
 * there.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.ultraframework.os.SystemProperties;

public class IotCheckAllowHandler extends IotHandler {
    private static final String TAG2 = TAG + "CheckAllowHandler";

    @Override
    public void handleRequest() {
        Logger.debug(TAG2, "handleRequest: ");
        final Context context = ContextHolder2.getAppContext();
        // The lambda's result is the single value the subscriber receives; nothing from the chain
        // runs until that value arrives.
        RxUtils.<Boolean>callOnMain(() -> {
            //是否正在上课模式中
            boolean isClassMode = WatchDataBase.getWatchIsClassMode(context.getApplicationContext());
            //是否正在睡觉模式中
            boolean isSleepMode = WatchDataBase.getWatchIsSleepMode(context.getApplicationContext());
            //是否处于高温模式
            boolean isHighTempe = WatchDataBase.getWatchIsHighTemperature(context.getApplicationContext());
            //是否处于超长待机模式
            boolean isLongBatteryLifeStatus = WatchDataBase.getLongBatteryLifeStatus(context.getApplicationContext());
            //是否处于智能省电模式
            boolean isSmartPowerSaveStatus = WatchDataBase.getSmartPowerSaveStatus(context.getApplicationContext());
            boolean isPowerSave = WatchDataBase.getWatchIsPowerSave(context.getApplicationContext());
            //是否处于脱落待机模式
            boolean isWatchLoss = SystemProperties.getBoolean("persist.sys.watchlossstatus", false);
            // True as soon as any one mode is on. For example, class mode on and every other flag
            // off gives true, which makes onCheckAllowResult end the chain.
            boolean isShowPop = isClassMode || isSleepMode || isHighTempe || isLongBatteryLifeStatus || isSmartPowerSaveStatus || isPowerSave || isWatchLoss;

            Logger.debug(TAG2, "receiveShowPop: isClassMode=[" + isClassMode
                    + "],isSleepMode=[" + isSleepMode
                    + "],isHighTempe=[" + isHighTempe
                    + "],isLongBatteryLifeStatus=[" + isLongBatteryLifeStatus
                    + "],isSmartPowerSaveStatus=[" + isSmartPowerSaveStatus
                    + "],isPowerSave=[" + isPowerSave
                    + "],isWatchLoss=[" + isWatchLoss
                    + "]");

            return isShowPop;
        })
                .observeOn(MainThreadScheduler.mainThread())
                .subscribe(this::onCheckAllowResult, e -> Logger.error(TAG2, "CheckAllowHandler: ", e));

    }

    /**
     * The chain ends when a blocking mode is active or no next handler is set; otherwise control
     * passes on.
     */
    private void onCheckAllowResult(Boolean isShowPop) {
        if (isShowPop) {
            return;
        }
        if (getNext() == null) {
            return;
        }
        getNext().handleRequest();
    }
}
