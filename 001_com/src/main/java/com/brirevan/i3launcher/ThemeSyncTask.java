/*
 * Task that calls DialUtil.syncComposeDialIfNeeded with the application context after a delay from
 * TaskUtils.randomMillisAround(9); whether any sync happens is decided by DialUtil, and setup and
 * release do nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

public class ThemeSyncTask extends BaseTask {
    private static final String TAG = "SyncThemeTask";

    public ThemeSyncTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        DialUtil.syncComposeDialIfNeeded(appContext);
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(9);
    }


    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 1;
    }

    @Override
    protected int getDefaultScene() {
        return 3;
    }
}
