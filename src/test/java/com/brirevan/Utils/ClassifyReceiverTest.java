package com.brirevan.Utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.i3launcher.AppContext2;
import com.brirevan.i3launcher.BigDataService;
import com.brirevan.i3launcher.LifecycleManager;
import com.brirevan.i3launcher.MonitorManager;
import com.brirevan.i3launcher.SnMonitorInitTask;
import com.brirevan.utils.storage.SharedManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Jank counting: with the performance monitor switched on, the launcher in front answers the test
 * broadcast by reporting the stored frame drops of each day and clearing them.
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

    @Test
    public void classifyBroadcastReportsAndClearsTheJankRecords() {
        Application app = RuntimeEnvironment.getApplication();
        // the performance monitor as a module switch turns it on, started in a fresh process
        SharedManager.getInstance(app).saveBoolean("Monitor_Switch", true);
        ((AtomicBoolean) ReflectionHelpers.getField(AppContext2.getInstance(), "registered")).set(false);
        new SnMonitorInitTask(app).doTask();

        long twoDaysAgo = System.currentTimeMillis() - 2 * 24 * 3600 * 1000L;
        BigDataService.getInstance(app).addJankRecord(45, twoDaysAgo);
        BigDataService.getInstance(app).addJankRecord(70, twoDaysAgo);
        BigDataService.getInstance(app).addJankRecord(12, System.currentTimeMillis());
        assertEquals(3, BigDataService.getInstance(app).selectAllJankData().size());

        front = Robolectric.buildActivity(Activity.class).setup();
        app.sendBroadcast(new Intent("com.brirevan.test.classify"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, BigDataService.getInstance(app).selectAllJankData().size());
    }
}
