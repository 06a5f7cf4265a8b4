package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.serve.helper.ScreenReceiver;

public class ScreenListenerTask extends BaseTask {

    private static final String TASK_TAG = "SetScreenListenerTask";

    private HomeActivity screenListener;

    public ScreenListenerTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        screenListener = HomeActivity.instance;
        ScreenReceiver.getInstance(appContext).setScreenListener(screenListener);
    }

    @Override
    public void release() {
        ScreenReceiver.getInstance(appContext).removeScreenListener(screenListener);
        if (screenListener != null) {
            screenListener = null;
        }
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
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
