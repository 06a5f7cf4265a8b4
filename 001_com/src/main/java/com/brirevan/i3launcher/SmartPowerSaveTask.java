package com.brirevan.i3launcher;

import android.content.Context;

import java.util.concurrent.TimeUnit;

public class SmartPowerSaveTask extends BaseTask {

    private static final String TASK_TAG = "SmartPowerSaveTask";

    public SmartPowerSaveTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        SpsInitManager.getInstance(appContext).init();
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
        return TimeUnit.MINUTES.toMillis(1);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 9;
    }

}
