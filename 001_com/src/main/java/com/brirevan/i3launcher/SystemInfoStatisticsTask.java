/*
 * Task that hands a batch of reports to RxUtils.runOnMain: battery and RAM capacity, shutdown or
 * crash handling and system settings through SystemBehaviorReporter, then a one-time event for an
 * unbind error flag kept in a persistent system property.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.ultraframework.os.SystemProperties;

import java.util.HashMap;

public class SystemInfoStatisticsTask extends BaseTask {
    private static final String TAG = "StatisticsSystemInfoTask";

    public SystemInfoStatisticsTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {

        RxUtils.runOnMain(new Runnable() {
            @Override
            public void run() {
                SystemBehaviorReporter.reportBatteryCapacity();
                SystemBehaviorReporter.reportRamCapacity(appContext);
                SystemBehaviorReporter.dealShutdownOrAppCrash(appContext);
                SystemBehaviorReporter.reportSystemSettings(appContext);

                // The flag reads as false when unset; after the launcher_account_unbind_err event
                // is reported it is cleared, so the event is sent once for each time the flag is
                // set.
                boolean isAccountUnbindErr = SystemProperties.getBoolean("persist.sys.err.unbind", false);
                if (isAccountUnbindErr) {
                    BehaviorUtil.reportEvent(appContext, "launcher_account_unbind_err", (HashMap) null);
                    SystemProperties.setBoolean("persist.sys.err.unbind", false);
                }
            }
        });

    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        // Delay comes from TaskUtils.randomSecondsAround with 1; setup and release are empty.
        return TaskUtils.randomSecondsAround(1);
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
        return 2;
    }

}
