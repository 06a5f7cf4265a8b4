package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.ModePresenter;

public class ModeInitTask extends BaseTask {

    private static final String TASK_TAG = "ModeTask";

    public ModeInitTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        ModeManager.getInstance().init(appContext, ModePresenter.getInstance(appContext));
    }

    @Override
    public void release() {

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
}
