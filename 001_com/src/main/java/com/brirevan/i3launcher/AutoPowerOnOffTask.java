package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.serve.impl.poweroff.PowerOffServiceImpl;

public class AutoPowerOnOffTask extends BaseTask {

    private static final String TASK_TAG = "StartAutoPowerOnOffTask";

    public AutoPowerOnOffTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        PowerOffServiceImpl.getInstance().init(appContext);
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
        return TaskUtils.randomMillisInRange(25, 30);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }
}
