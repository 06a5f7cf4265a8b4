package com.brirevan.i3launcher;

import android.content.Context;

public class PluginTask extends BaseTask {

    public static String TASK_NAME = "PluginTask";

    public PluginTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {
    }

    @Override
    public void doTask() {
        
    }

    @Override
    protected int getDefaultScene() {
        return SCENE_START;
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
        return 0;
    }

    @Override
    public void release() {
        
    }
}
