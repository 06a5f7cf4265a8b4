package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.serve.helper.WifiHelper;

public class WifiTimeoutHandlerTask extends BaseTask {

    private static final String TASK_TAG = "RegisterWifiTimeoutHandlerTask";

    public WifiTimeoutHandlerTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        WifiHelper.getInstance(appContext).registerImTimeoutReceiver();
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(55, 60);
    }

    @Override
    public void release() {
        WifiHelper.getInstance(appContext).unregisterImTimeoutReceiver();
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
