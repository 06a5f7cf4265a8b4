/*
 * Starts contact missed-call reminders by fetching the MissCallHelper singleton. The result is
 * discarded, so the task relies on side effects of creating or fetching that instance. It runs in
 * scene 3 at priority 8, with a delay from TaskUtils.randomMillisAround(10).
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 好友未接来电提醒
 */

public class ContactMissCallTask extends BaseTask {

    public ContactMissCallTask(Context context) {
        super("ContactMissCallTask",context);
    }

    public static final String TAG = "ContactMissCallTask";

    @Override
    public void doTask() {
        MissCallHelper.getInstance(appContext);
    }

    @Override
    public void setup() {
    }

    @Override
    public void release() {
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
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(10);
    }

    @Override
    protected int getDefaultPriority() {
        return 8;
    }
}
