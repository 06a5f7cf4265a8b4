package com.brirevan.i3launcher;

import android.content.Context;

public class ScreenPowerCostListenerTask extends BaseTask {

    private static final String TASK_TAG = "RegisterScreenPowerCostListenerTask";

    public ScreenPowerCostListenerTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        OffScreenPowerCostUtil.init(appContext);
    }

    @Override
    public void release() {}

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(10, 20);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 6;
    }
}
