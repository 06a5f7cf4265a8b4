/*
 * Scene-2 task whose only work is initialising the AntiAddictionService singleton taken from
 * SingletonRegistry when doTask runs. Setup and release do nothing, and the start delay comes from
 * TaskUtils.randomMillisAround(10).
 */
package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 防沉迷任务
 *
 */
public class AntiAddictionTask extends BaseTask {

    public static final String TASK_NAME = "AntiAddictionTask";

    public AntiAddictionTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(10);
    }

    @Override
    protected int getDefaultPriority() {
        return 8;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }



    @Override
    public void doTask() {
        SingletonRegistry.get(AntiAddictionService.class).init();
    }

    @Override
    public void release() {

    }
}
