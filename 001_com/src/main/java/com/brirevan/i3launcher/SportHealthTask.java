package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

public class SportHealthTask extends BaseTask {

    private static final String TASK_TAG = "SportHealthTask";

    public SportHealthTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        Logger.info(TASK_TAG, "SportHealthTask initialize");
        sendWearRemindBroadcast(appContext);
    }

    @Override
    public void release() {

    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return 0;
    }

    @Override
    protected int getDefaultThread() {
        return 1;
    }

    @Override
    protected int getDefaultPriority() {
        return 0;
    }

    /**
     * 发送定期检查佩戴的广播
     *
     * @param context 上下文
     */
    private void sendWearRemindBroadcast(Context context) {
        //发送广播
        Intent intent = new Intent();
        intent.setAction("ACTION_START_WEAR_REMIND_ALARM");
        context.sendBroadcast(intent);
    }
}
