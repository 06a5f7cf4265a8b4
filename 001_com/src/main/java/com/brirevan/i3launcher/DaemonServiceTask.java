package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.keepalive.DaemonService;

public class DaemonServiceTask extends BaseTask {

    private static final String TASK_TAG = "StartDaemonServiceTask";
    private static final int DELAY_MILLIS = 10 * 1000;

    public DaemonServiceTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        Logger.info(TASK_TAG, "initialize");
        appContext.startService(new Intent(appContext, DaemonService.class));
    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return FeatureFlags.isFeature80000() ? DELAY_MILLIS : 0;
    }

    @Override
    protected int getDefaultThread() {
        return 1;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }
}
