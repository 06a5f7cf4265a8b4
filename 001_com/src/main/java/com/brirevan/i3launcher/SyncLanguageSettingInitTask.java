/*
 * Runs one language-setting check against the server through the LanguageSyncManager singleton
 * when the task executes. setup and release are empty, and nothing is held between runs.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * description：检测语言设置和服务器是否一致
 */

public class SyncLanguageSettingInitTask extends BaseTask {

    private static final String TASK_NAME = "InitSyncLanguageSettingTask";

    public SyncLanguageSettingInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return 0L;
    }

    @Override
    protected int getDefaultScene() {
        return 3;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }

    @Override
    public void doTask() {
        // The second argument is fixed to true for every run of this task.
        LanguageSyncManager.getInstance().checkLanguageSettingOnServer(appContext, true);
    }

    @Override
    public void release() {

    }
}
