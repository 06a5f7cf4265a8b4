/*
 * Task whose only work is runSafeStart, which logs and calls SafeHelper.syncAppBlacklist2 with the
 * application context; setup and release are empty, and its delay comes from
 * TaskUtils.randomSecondsInRange with bounds 2 and 4.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class SafeTask extends BaseTask {
    private static final String TAG = "StartSafeTask";

    public SafeTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        runSafeStart();
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }


    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultScene() {
        return 3;
    }

    @Override
    protected int getDefaultPriority() {
        return 9;
    }

    private void runSafeStart() {
        Logger.debug(getLogTag(), "launcherStart() ");
        SafeHelper.syncAppBlacklist2(appContext);
    }
}
