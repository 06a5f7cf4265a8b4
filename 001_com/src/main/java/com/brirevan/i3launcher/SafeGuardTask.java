/*
 * Guard task that first checks CtaPermissions.isCtaPermission and, without it, logs and passes
 * itself to TaskScheduler2.addCtaTask instead of doing any work. With the permission it loads the
 * local watch account once, asks ModeManager to check four modes, runs the general and school
 * Wi-Fi collection checks for that account, and, if MigrateSystem reports an unfinished earlier
 * unbind, calls isResetSystem with false.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.wificollect.SchoolWiFiCollectServiceImpl;
import com.brirevan.initservice.receiver.MigrateSystem;
import com.brirevan.initservice.serve.impl.WifiCollectServiceImpl;

public class SafeGuardTask extends BaseTask {
    private static final String TAG = "StartSafeGuardTask";

    public SafeGuardTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        boolean cmccLimite = CtaPermissions.isCtaPermission();
        if (!cmccLimite) {
            Logger.debug(getLogTag(), "current time has no permission so return in onHandleIntent");
            // The return below keeps the account, mode and Wi-Fi steps from running without the
            // permission.
            TaskScheduler2.addCtaTask(this);
            return;
        }
        DbWatchAccount curAccount = SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
        ModeManager.getInstance().checkMode(1, Mode.WATCH_LONG_ENDURANCE, Mode.WATCH_LOSS,
                Mode.CLASS_MODE, Mode.SLEEP_MODE);

        // Both collection checks receive the same account object fetched above.
        new WifiCollectServiceImpl(appContext).checkWifiCollect(curAccount);
        new SchoolWiFiCollectServiceImpl(appContext).checkSchoolWifiCollect(curAccount);

        // 上次解绑未完成时，重新执行解绑但不重置系统
        if (MigrateSystem.lastRestUnDone()) {
            Logger.warning(TAG, "上次解绑异常关机，重新执行解绑不重置操作");
            MigrateSystem.isResetSystem(appContext, 0, 0, false);
        }
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        // Bounds 55 and 60 go to TaskUtils.randomMillisInRange.
        return TaskUtils.randomMillisInRange(55, 60);
    }


    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultPriority() {
        return 5;
    }

}
