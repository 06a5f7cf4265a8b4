package com.brirevan.initializer.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.i3launcher.AntiAddictionService;
import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.BaseTask;
import com.brirevan.i3launcher.FunManagerServiceImpl;
import com.brirevan.i3launcher.FunSwitchManager;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.TaskRegister;
import com.brirevan.i3launcher.TaskScheduler2;
import com.brirevan.initservice.SyncData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/**
 * The component registry and deferred start-up tasks: the components' services resolve; a task
 * deferred to an alarm runs when its alarm fires, and an alarm of another scheduler is ignored.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskAlarmReceiveTest {

    @Test
    public void registeredServicesResolveAndDeferredTasksRunOnTheirAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(SingletonRegistry.get(AntiAddictionService.class) instanceof AppFusionManager);
        assertTrue(SingletonRegistry.get(FunSwitchManager.class) instanceof FunManagerServiceImpl);

        BaseTask startSync = TaskRegister.getTaskByName("StartRandomSyncDataTask");
        for (long end = System.currentTimeMillis() + 30_000; !startSync.isFinished() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The idle scene opens when the watch data sync runs: at start-up, or in the morning peak
        // (05:50-06:40) on its start alarm, whose broadcast is sent here. The sync runs once a
        // process: the flag an earlier test's sync left is dropped.
        if (!TaskScheduler2.getInstance(app).isSceneStarted(BaseTask.SCENE_IDLE)) {
            ReflectionHelpers.setStaticField(SyncData.class, "trySync", false);
            app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SERVICE"));
        }
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm deferred = null;
        // the scene's tasks start on a worker thread
        for (long end = System.currentTimeMillis() + 30_000; deferred == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if (alarm.operation != null && "com.brirevan.alarm.task.action"
                        .equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    deferred = alarm;
                }
            }
            Thread.sleep(20);
        }
        assertNotNull(deferred);
        int taskHash = shadowOf(deferred.operation).getSavedIntent().getIntExtra("task_hash_code", -1);
        BaseTask task = null;
        for (Object candidate : ((Map<?, ?>) ReflectionHelpers.getStaticField(TaskRegister.class, "tasksByName")).values()) {
            if (candidate.hashCode() == taskHash) {
                task = (BaseTask) candidate;
            }
        }
        assertNotNull(task);
        // started and waiting for its alarm
        assertEquals(3, task.getState());

        app.sendBroadcast(new Intent("com.brirevan.alarm.task.action")
                .putExtra("scheduler_hash_code", 1).putExtra("task_hash_code", taskHash));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, task.getState());

        deferred.operation.send();
        for (long end = System.currentTimeMillis() + 30_000; task.getState() != 2 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, task.getState());
    }
}
