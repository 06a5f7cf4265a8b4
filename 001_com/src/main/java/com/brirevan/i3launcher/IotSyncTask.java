/*
 * Syncs the device config at most once per 24 hours and spreads the request over a random delay.
 * doTask compares the current time with the last-sync time that GuideSharedPrefs holds, and
 * returns if less than a day has passed. Otherwise it schedules ConfigSyncUtils.syncDeviceConfig
 * on an Rx timer.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import java.util.Random;
import java.util.concurrent.TimeUnit;
import rx.Observable;
import rx.functions.Action1;

public class IotSyncTask extends BaseTask {

    private static final String TASK_NAME = "IotTask";

    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public IotSyncTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(0);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 1;
    }

    @Override
    protected int getDefaultScene() {
        return 3;
    }

    @Override
    public void doTask() {
        long lastSyncTime = GuideSharedPrefs.getSyncConfigTime(appContext);
        // Example: a last sync 23 h ago gives 82,800,000 ms, which is below 86,400,000, so the
        // method returns; a clock set back makes the difference negative, which also returns.
        if (System.currentTimeMillis() - lastSyncTime < ONE_DAY_MILLIS) {
            Logger.debug("IotTask", "sync DeviceConfig fail: no coming next time");
            return;
        }

        // delay 0~30 minutes
        int randomDelay = new Random().nextInt((int) TimeUnit.MINUTES.toMillis(30));
        // The nextInt delay falls in [0, 1,800,000) ms, just under 30 minutes at most, and timer
        // errors are only logged.
        Observable.timer(randomDelay, TimeUnit.MILLISECONDS).subscribe(new Action1<Long>() {
            @Override
            public void call(Long aLong) {
                ConfigSyncUtils.syncDeviceConfig(appContext);
            }
        }, throwable -> Logger.error(TASK_NAME, "call: IotTask timer error", throwable));
    }

    @Override
    public void release() {

    }
}
