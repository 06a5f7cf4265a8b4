package com.brirevan.i3launcher;

import android.content.Context;
import android.content.IntentFilter;

import com.brirevan.traffic.service.TrafficService;

public class TrafficScreenReceiverTask extends BaseTask {

    private static final String TASK_TAG = "RegisterTrafficScreenReceiverTask";

    private TrafficService.TrafficUploadReceiver trafficUploadReceiver;

    public TrafficScreenReceiverTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        registerReceiver();
    }

    @Override
    protected int getDefaultScene() {
        return 1;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(55, 60);
    }

    @Override
    public void release() {
        unregisterReceiver();
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }

    private void registerReceiver() {
        if (FeatureFlags.alwaysTrueE()) {
            trafficUploadReceiver = new TrafficService.TrafficUploadReceiver();
            IntentFilter filter = new IntentFilter("android.intent.action.SCREEN_ON");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            appContext.registerReceiver(trafficUploadReceiver, filter);
        }
    }

    private void unregisterReceiver() {
        if (trafficUploadReceiver != null) {
            appContext.unregisterReceiver(trafficUploadReceiver);
        }
    }
}
