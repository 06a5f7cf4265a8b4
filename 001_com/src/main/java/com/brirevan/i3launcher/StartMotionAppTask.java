/*
 * Task that initialises MotionManager with the application context on the main thread by posting
 * to a Handler bound to the main Looper.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class StartMotionAppTask extends BaseTask {
    private static final String TAG = "StartMotionAppTask";

    public StartMotionAppTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        // Posting means doTask returns at once and init runs later on the main thread, whichever
        // thread doTask was called on; setup and release do nothing.
        Handler mHandler = new Handler(Looper.getMainLooper());
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                MotionManager.getInstance().init(appContext);
            }
        });
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(5, 10);
    }


    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 5;
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

}
