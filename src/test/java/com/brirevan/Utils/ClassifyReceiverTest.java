package com.brirevan.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.brirevan.i3launcher.AppContext2;
import com.brirevan.i3launcher.BaseTask;
import com.brirevan.i3launcher.BigDataService;
import com.brirevan.i3launcher.LifecycleManager;
import com.brirevan.i3launcher.MonitorManager;
import com.brirevan.i3launcher.SnMonitorInitTask;
import com.brirevan.i3launcher.TaskRegister;
import com.brirevan.initservice.TestWatch;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Jank counting: with the performance monitor switched on, a jank of the launcher in front is
 * stored, and the test broadcast reports the stored frame drops of each day and clears them.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyReceiverTest {

    private ActivityController<Activity> front;

    @After
    public void tearDown() {
        front.stop();
        MonitorManager.getInstance().stopAllMonitors();
        ((AtomicBoolean) ReflectionHelpers.getField(AppContext2.getInstance(), "registered")).set(false);
        LifecycleManager.isBackground = true;
    }

    /** The jank records stored, or -1 while the jank store is not there or fails. */
    private static int jankRecords() {
        Object store = ReflectionHelpers.getStaticField(BigDataService.class, "instance");
        List<?> records = store == null ? null : ((BigDataService) store).selectAllJankData();
        return records == null ? -1 : records.size();
    }

    @Test
    public void aJankIsStoredAndTheClassifyBroadcastCountsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // frames come as the clock moves on, at the display's pace (else Robolectric runs the
        // monitor's next frame at once, each frame, and the main looper never idles)
        ShadowChoreographer.setPaused(true);
        // the start-up's own monitor task has found the switch off (else it builds a second
        // monitor, and each jank is stored twice)
        BaseTask startUpMonitor = TaskRegister.getOrCreateTask(app, SnMonitorInitTask.class);
        assertTrue(TestWatch.idleUntil(startUpMonitor::isFinished));
        // the performance monitor as its module switch turns it on (frame tracing on, a jank is
        // more than 5 skipped frames), started in a fresh process
        SharedManager.getInstance(app).saveBoolean("Monitor_Switch", true);
        SharedManager.getInstance(app).saveString("monitor_trace_config", "{\"trace\":{\"enable\":0,\"dropCount\":5}}");
        ((AtomicBoolean) ReflectionHelpers.getField(AppContext2.getInstance(), "registered")).set(false);
        new SnMonitorInitTask(app).doTask();

        // the launcher in front: its jank count runs (nothing to count yet)
        front = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(TestWatch.idleUntil(() -> jankRecords() == 0));
        // a frame, then the main thread busy for 200 ms: the next frame comes 12 frames late, and
        // one on time follows it; the monitor's thread takes each frame before the next step
        Looper monitor = MonitorManager.getInstance().getMonitor("choreographer").getHandler().getLooper();
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        shadowOf(monitor).idle();
        SystemClock.sleep(200);
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        shadowOf(monitor).idle();
        assertEquals(1, jankRecords());

        app.sendBroadcast(new Intent("com.brirevan.test.classify"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, jankRecords());
    }
}
