/*
 * Scene-3 task that only acts once a public test user flag has been recorded locally. It then arms
 * the alarm for fetching the divert report config and also refreshes that config immediately.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.initservice.system.SystemAlarm;

/**
 * 拉取灰度测试任务
 *
 */
public class BigDataDivertReportConfigTask extends BaseTask {

    public static final String TASK_NAME = "BigDataDivertReportConfigTask";

    public BigDataDivertReportConfigTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {}

    @Override
    protected int getDefaultScene() {
        return 3;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisInRange(120, 240);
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
        // FLAG_UNSET means no pushed record exists locally, so the task logs and returns before
        // setting the alarm or updating anything.
        if (BigDataDivertReportUtil.getPubTestUserFlag(appContext) == BigDataDivertReportUtil.FLAG_UNSET) {
            Logger.d("ReportDurationReceiver", "local without push record.");
            return;
        }
        SystemAlarm.setGetDivertReportConfigAlarm(appContext);
        BigDataDivertReportUtil.updateDiversionReportConfig(appContext);
    }

    @Override
    public void release() {

    }



}
