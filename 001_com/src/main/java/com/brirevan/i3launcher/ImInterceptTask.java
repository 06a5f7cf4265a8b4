/*
 * Enables interception of IM chat messages by fetching the IMInterceptManager singleton. The
 * result is discarded, so the task relies on side effects of creating or fetching that instance.
 * It runs in scene 1 with no delay at priority 0, and setup and release do nothing.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.other.mode.im.IMInterceptManager;

/**
 * 对微聊IM消息的拦截
 */

public class ImInterceptTask extends BaseTask {

    private static final String TAG = "ImInterceptTask";

    public ImInterceptTask(Context context) {
        super("ImInterceptTask", context);
    }

    @Override
    public void doTask() {
        // 微聊IM消息拦截
        IMInterceptManager.getInstance(appContext);
    }

    @Override
    public void setup() {

    }

    @Override
    public void release() {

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
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

}
