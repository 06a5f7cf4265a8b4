/*
 * Ties the CloudMusicReceiver singleton's registration to this task's lifecycle. doTask registers
 * it against the application context, and release unregisters it from that same context.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.other.more.cloudmusic.CloudMusicReceiver;

public class CloudMusicReceiverInitTask extends BaseTask {

    private static final String TASK_NAME = "InitCloudMusicReceiverTask";

    public CloudMusicReceiverInitTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomSecondsAround(1);
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 4;
    }

    @Override
    public void doTask() {
        // The same appContext is passed here and in release, so the receiver is unregistered from
        // the context it was registered with.
        CloudMusicReceiver.getInstance().register(appContext);
    }

    @Override
    public void release() {
        CloudMusicReceiver.getInstance().unregister(appContext);
    }
}
