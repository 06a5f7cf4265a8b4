package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public class LauncherStartedBroadcastTask extends BaseTask {

    private static final String TASK_NAME = "SendLauncherStartedBroadcastTask";
    public static final String ACTION_LAUNCHER_START = "com.brirevan.i3launcher.action.ACTION_LAUNCHER_START";

    public LauncherStartedBroadcastTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        sendBroadcast();
    }

    @Override
    public void release() {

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
        return 9;
    }

    private void sendBroadcast() {
        Intent intent = new Intent(ACTION_LAUNCHER_START);
        appContext.sendBroadcast(intent);

        if (FeatureFlags.alwaysTrueE()) {
            Context applicationContext = appContext.getApplicationContext();
            InitSuccessReceiverRegistrar.registerInitReceiver(applicationContext);
        }
    }
}
