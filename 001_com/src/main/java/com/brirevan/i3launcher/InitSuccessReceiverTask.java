package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.receiver.InitSuccessReceiver;

/**
 * 开机初始化完成广播
 *
 */
public class InitSuccessReceiverTask extends BaseTask {

    private static final String TASK_TAG = "RegisterInitSuccessReceiverTask";

    public InitSuccessReceiverTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        InitSuccessReceiver.getInstance().register(appContext);
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    public void release() {
        InitSuccessReceiver.getInstance().unregister(appContext);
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
