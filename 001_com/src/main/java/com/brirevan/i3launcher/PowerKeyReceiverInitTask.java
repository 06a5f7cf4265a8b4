/*
 * Registers the PowerKeyReceiver obtained for HomeActivity.instance when the task runs, and
 * unregisters it on release. Unregistration lives in the static releasePowerKey, so it can be
 * called without a task instance; it logs and swallows any exception the unregister throws.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.i3launcher.module.key.PowerKeyReceiver;

/**
 * description： 注册电源键广播
 */

public class PowerKeyReceiverInitTask extends BaseTask {

    private static final String TASK_NAME = "InitPowerKeyReceiverTask";


    public PowerKeyReceiverInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {
        releasePowerKey();
    }

    @Override
    protected long getDefaultDelay() {
        return 0L;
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
        return 0;
    }

    @Override
    public void doTask() {
        // This call and releasePowerKey both look up the receiver through HomeActivity.instance at
        // the moment they run.
        PowerKeyReceiver.getInstance(HomeActivity.instance).registerReceiver();
    }

    /**
     * 释放电源键广播
     */
    public static void releasePowerKey() {
        try {
            PowerKeyReceiver.getInstance(HomeActivity.instance).unregisterReceiver();
        } catch (Exception e) {
            Logger.error(TASK_NAME, e.getMessage());
        }
    }


}
