/*
 * Task that calls SyncData.launcher with the application context; it asks for SCENE_START,
 * priority 4 and thread 0, and its setup and release do nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.SyncData;

public class RandomSyncDataTask extends BaseTask {
    private static final String TAG = "StartRandomSyncDataTask";

    public RandomSyncDataTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        SyncData.launcher(appContext);
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        // No delay is requested, unlike the randomised delays of the other tasks here.
        return 0L;
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_START;
    }

    @Override
    protected int getDefaultPriority() {
        return 4;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

}
