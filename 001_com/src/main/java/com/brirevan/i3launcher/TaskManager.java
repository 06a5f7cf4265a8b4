/*
 * Builds the launcher's startup task projects and hands them to TaskScheduler2, one per scene.
 * registerTasks feeds a single TaskProjectBuilder through three phases in order. Each phase adds
 * fixed task classes, then any caller-supplied tasks whose scene matches, then builds a project
 * added with scene 1, 2 or 3. After all three it calls releaseAllProjects on the scheduler. The
 * instance is a lazily created process-wide singleton that holds the first context it was given.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.os.Build;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 任务管理器
 *
 */
public class TaskManager {
    private static final String TAG = "Task-TaskManager";
    /**
     * The AtomicReference lets getInstance publish the singleton without a lock.
     */
    private static final AtomicReference<TaskManager> INSTANCE_REF = new AtomicReference<>();
    private Context context;

    public static TaskManager getInstance(Context context) {
        // If two threads race, both may construct a TaskManager, but only the one that wins
        // compareAndSet is kept and the other thread returns the winner on its next loop. A
        // context passed after the first creation is ignored.
        while (true) {
            TaskManager current = INSTANCE_REF.get();
            if (current != null) {
                return current;
            }
            current = new TaskManager(context);
            if (INSTANCE_REF.compareAndSet(null, current)) {
                return current;
            }
        }
    }
    private TaskManager(Context context) {
        this.context = context;
    }

    /**
     * 注册任务到应用调度器
     */
    public synchronized void registerTasks(List<BaseTask> appScheduleTasks) {
        Logger.d(TAG, "registerTaskToScheduler");

        // 三个阶段共用同一个构建器
        TaskProject.TaskProjectBuilder builder =
                new TaskProject.TaskProjectBuilder(context);

        //Application启动期间的任务
        addPhaseOneTasks(builder, appScheduleTasks);

        //HomeActivity onCreate 之后执行的任务
        addPhaseTwoTasks(builder, appScheduleTasks);
        
        //手表数据同步之后的任务
        addPhaseThreeTasks(builder, appScheduleTasks);
        // Reached only after phases one, two and three have each built and added their project
        // from the shared builder; that phase order must be kept.
        TaskScheduler2.getInstance(context).releaseAllProjects();
    }


    private void addPhaseOneTasks(TaskProject.TaskProjectBuilder builder, List<BaseTask> appScheduleTasks) {
        builder.addTask(ModeInitTask.class);
        builder.addTask(BatteryInitTask.class);
        builder.addTask(OpenNetworkTask.class);
        builder.addTask(WifiCaptiveTask.class);
        builder.addTask(AutoPowerOnOffTask.class);
        builder.addTask(TrafficScreenReceiverTask.class);
        builder.addTask(CheckBindNumberTask.class);
        builder.addTask(WatchDataObserverInitTask.class);
        builder.addTask(StartAppHandlerTask.class);
        builder.addTask(PluginTask.class);
        builder.addTask(AppStoreCallbackTask.class);
        // Added only when the SDK level is above M (API 23), so this receiver task is skipped on
        // an API 23 device and included on API 24 or later.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            builder.addTask(PermissionChangeReceiverTask.class);
        }
        builder.addTask(CloudMusicReceiverInitTask.class);
        builder.addTask(RandomSyncDataTask.class);
        builder.addTask(CopyNetConfigToPublicDirTask.class);
        builder.addTask(StartMotionAppTask.class);

        builder.addTask(SnMonitorInitTask.class);
        builder.addTask(InitSuccessReceiverTask.class);
        builder.addTask(MsgTypeInfoInitTask.class);

        builder.addTask(SmartPowerSaveTask.class);
        builder.addTask(DaemonServiceTask.class);

        builder.addTask(ImInterceptTask.class);
        builder.addTask(CrashInitTask.class);
        builder.addTask(IotReceiverInitTask.class);

        // Caller tasks are filtered by getTaskScene, so a task reporting scene 1 lands here; one
        // reporting 0 or 4 matches none of the three phases and is never added.
        for (BaseTask task : appScheduleTasks) {
            if(task.getTaskScene() == 1) {
                builder.addTask(task);
            }
        }

        // This phase's built project is handed to the scheduler under scene 1, the scene
        // DelayTaskAspect starts after LauncherApplication.onCreate.
        TaskScheduler2.getInstance(context)
                .addProjectWithScene(builder.build(), 1);
    }

    private void addPhaseTwoTasks(TaskProject.TaskProjectBuilder builder, List<BaseTask> appScheduleTasks) {
        builder.addTask(CheckVersionTask.class);
        builder.addTask(LauncherStartedBroadcastTask.class);
        builder.addTask(HeadsetTask.class);
        builder.addTask(WatchDropInitTask.class);
        builder.addTask(WifiTimeoutHandlerTask.class);
        builder.addTask(TrafficPushTask.class);
        builder.addTask(PowerSaveModeInitTask.class);
        builder.addTask(FlipSnapServiceTask.class);
        builder.addTask(ImSdkInitTask.class);
        builder.addTask(SafeGuardTask.class);
        builder.addTask(InsertApnTask.class);
        builder.addTask(MtSdkInitTask.class);
        builder.addTask(SystemInfoStatisticsTask.class);
        builder.addTask(BootRecordTask.class);
        builder.addTask(AppInfoLogTask.class);
        builder.addTask(CatonBuryInitTask.class);
        builder.addTask(PowerKeyReceiverInitTask.class);
        builder.addTask(LiftUpLightOnServiceTask.class);
        builder.addTask(CallReceiverTask.class);
        builder.addTask(TimeChangeAlarmTask.class);
        builder.addTask(ScreenListenerTask.class);
        builder.addTask(ScreenPowerCostListenerTask.class);
        builder.addTask(CheckLanguageTask.class);
        builder.addTask(CupProfileMonitorTask.class);
        builder.addTask(DealModuleSwitchTask.class);
        builder.addTask(InitAssistantTask.class);
        builder.addTask(SportHealthTask.class);
        builder.addTask(AntiAddictionTask.class);

        for (BaseTask task : appScheduleTasks) {
            if(task.getTaskScene() == 2) {
                builder.addTask(task);
            }
        }

        // Scene 2 is the one DelayTaskAspect starts after HomeActivity.onCreate.
        TaskScheduler2.getInstance(context)
                .addProjectWithScene(builder.build(), 2);
    }
    
    private void addPhaseThreeTasks(TaskProject.TaskProjectBuilder builder,  List<BaseTask> appScheduleTasks) {
        builder.addTask(CertificateTask.class);
        builder.addTask(SafeTask.class);
        builder.addTask(InitAppVersionServiceTask.class);
        builder.addTask(QueryBillTask.class);
        builder.addTask(BigDataFilterTask.class);
        builder.addTask(ThemeSyncTask.class);
        builder.addTask(BigDataDivertReportConfigTask.class);
        builder.addTask(IotSyncTask.class);
        builder.addTask(ContactMissCallTask.class);
        builder.addTask(SyncLanguageSettingInitTask.class);

        // Uses the same filter as the other phases, keeping only caller tasks that report scene 3;
        // the built project is then added under scene 3, which DelayTaskAspect starts after
        // syncWatchData.
        for (BaseTask task : appScheduleTasks) {
            if(task.getTaskScene() == 3) {
                builder.addTask(task);
            }
        }

        TaskScheduler2.getInstance(context)
                .addProjectWithScene(builder.build(), 3);
    }

}
