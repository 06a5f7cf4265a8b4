package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.ultraframework.os.SystemProperties;

/**
 * 开始CUP档位切换监控
 *
 */
public class CupProfileMonitorTask extends BaseTask {

    private static final String TASK_TAG = "StartCupProfileMonitorTask";

    public CupProfileMonitorTask(Context context) {
        super(TASK_TAG, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        if (SystemProperties.getBoolean("persist.sys.cpu.monitor.status", false)) {
            BehaviorUtil.startCpuMonitor(appContext);
        }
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
        return TaskUtils.randomSecondsInRange(2, 4);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 6;
    }
}
