/*
 * Captures HomeActivity.instance into a field when the task runs and drops that reference on
 * release; setup does nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

public class PowerSaveModeInitTask extends BaseTask {

    private HomeActivity homeActivity;
    private static final String TASK_NAME = "InitPowerSaveModeTask";

    public PowerSaveModeInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(4);
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_RESUME;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 3;
    }

    @Override
    public void doTask() {
        // Reads the static instance at run time, so if no home activity exists yet the field is
        // simply null.
        homeActivity = HomeActivity.instance;
    }

    @Override
    public void release() {
        if (homeActivity != null) {
            homeActivity = null;
        }
    }
}
