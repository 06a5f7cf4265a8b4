package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.other.camera.FlipSnapService;
import com.brirevan.ultraframework.os.SystemProperties;

public class FlipSnapServiceTask extends BaseTask {

    private static final String TASK_TAG = "StartFlipSnapServiceTask";

    public FlipSnapServiceTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        startFlipSnapService(appContext);
    }

    @Override
    public void release() {
        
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
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 4;
    }

    private void startFlipSnapService(final Context context) {
        if (!SystemProperties.getBoolean("persist.sys.hall.snapshot", false)) {
            return;
        }
        RxUtils.runInBackground(new Runnable() {
            @Override
            public void run() {
                SnapshotWindowManager.getInstance(context).initSnapshotLayout();
            }
        });
        Logger.debug(this.getLogTag(), "startFlipSnapService");
        context.startService(new Intent(context, FlipSnapService.class));
    }
}
