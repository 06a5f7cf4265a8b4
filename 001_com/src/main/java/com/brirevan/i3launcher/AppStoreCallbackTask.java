package com.brirevan.i3launcher;

import android.content.Context;

public class AppStoreCallbackTask extends BaseTask {

    private static final String TASK_TAG = "RegisterAppStoreDownloadCallbackTask";

    private DownloadProgressListener callback;

    public AppStoreCallbackTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void doTask() {
        callback = new DownloadProgressListener(appContext);
        AppStoreRepositoryImpl.getInstance(appContext).registerListener(callback);
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(9);
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {
        AppStoreRepositoryImpl.getInstance(appContext).unregisterListener(callback);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 3;
    }
}
