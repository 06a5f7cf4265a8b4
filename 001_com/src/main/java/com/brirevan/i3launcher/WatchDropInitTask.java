/*
 * Starts a WatchDropDetector only when feature switch 2615 is on (default off), and stops it on
 * release. The detector lives in the watchDrop field between doTask and release. release tolerates
 * a null field and logs any exception that stop throws.
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * description：初始化掉线检测
 *
 */
public class WatchDropInitTask extends BaseTask {

    private static final String TASK_NAME = "InitWatchDropTask";

    private WatchDropDetector watchDrop;

    public WatchDropInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 8;
    }

    @Override
    public void doTask() {
        createWatchDrop2();
    }

    @Override
    public void release() {
        destroyWatchDrop2();
    }


    /**
     * 创建 掉线检测
     */
    private void createWatchDrop2() {

        boolean isModuleOn = FeatureSwitch2.isOn(appContext, 2615, false);
        Logger.info(getLogTag(), "createWatchDrop() moduleSwitch = [" + isModuleOn + "]");

        // With the switch off the field keeps its previous value, which is null on a fresh task,
        // so release does nothing.
        if (isModuleOn) {
            watchDrop = new WatchDropDetector(appContext);
            watchDrop.start();
        }

    }

    /**
     * 停止 掉线检测
     */
    private void destroyWatchDrop2() {
        try {
            if (watchDrop != null) {
                // The field is not cleared after stop, so a second release calls stop on the same
                // detector again.
                watchDrop.stop();
            }
        } catch (Exception e) {
            Logger.error(getLogTag(), "destroyWatchDrop()", e);
        }
    }
}
