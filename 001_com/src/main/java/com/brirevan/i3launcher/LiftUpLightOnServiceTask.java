package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

/**
 * 注册抬起亮屏控制逻辑 启动
 */
public class LiftUpLightOnServiceTask extends BaseTask {

    private static final String TASK_NAME = "StartLiftUpLightOnServiceTask";

    public LiftUpLightOnServiceTask(Context context) {
        super(TASK_NAME, context);
    }

    @Override
    public void setup() {

    }

    @Override
    public void doTask() {
        stopLiftUpLightService();
    }

    @Override
    public void release() {
        startLiftUpLightService();
    }

    @Override
    protected int getDefaultScene() {
        return 2;
    }

    @Override
    protected long getDefaultDelay() {
        return TaskUtils.randomMillisAround(20);
    }

    @Override
    protected int getDefaultThread() {
        return 0;
    }

    @Override
    protected int getDefaultPriority() {
        return 2;
    }

    //注册抬手亮屏开关监听，开关已打开时启动抬手亮屏
    private void stopLiftUpLightService() {
        if (FeatureFlags.isAndroidOreoOrI18()) {
            LiftLightManager.registerSwitchReceiver(HomeActivity.instance);
        }
    }


    /**
     * 注销抬手亮屏开关监听（HomeActivity 销毁、任务释放时）
     */
    public static void startLiftUpLightService() {
        try {
            if (FeatureFlags.isAndroidOreoOrI18()) {
                LiftLightManager.unregisterSwitchReceiver(HomeActivity.instance);
            }
        } catch (Exception e) {
            Logger.error("StartLiftUpLightOnServiceTask", e.getMessage());
        }
    }
}
