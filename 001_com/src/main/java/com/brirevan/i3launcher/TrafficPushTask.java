/*
 * Task that, when FeatureFlags.alwaysTrueE returns true, creates a TrafficPushDataHelper and
 * registers it as the ScreenReceiver screen listener, and removes that listener again in release.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.serve.helper.ScreenReceiver;

public class TrafficPushTask extends BaseTask {

    private static final String TAG = "StartTrafficPushTask";

    /**
     * Set only by doTask; stays null if the flag check fails or doTask never ran, and then release
     * skips the removal.
     */
    private TrafficPushDataHelper screenListener;


    public TrafficPushTask(Context context) {
        super(TAG, context);
    }

    @Override
    public void doTask() {
        registerScreenListener();
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {
        if (screenListener != null) {
            // Removes the same helper instance that was registered, so ScreenReceiver can match
            // it.
            ScreenReceiver.getInstance(appContext).removeScreenListener(screenListener);
        }
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(55, 60);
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
    protected int getDefaultScene() {
        return 2;
    }

    private void registerScreenListener() {
        if (FeatureFlags.alwaysTrueE()) {
            screenListener = new TrafficPushDataHelper(appContext);
            ScreenReceiver.getInstance(appContext).setScreenListener(screenListener);
        }
    }

}
