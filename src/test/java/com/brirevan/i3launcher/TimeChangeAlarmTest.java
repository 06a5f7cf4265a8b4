package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Minute ticks: while the screen is on and a clock listens, each TIME_TICK reaches the listener
 * and goes on to the launcher's and keyguard's clocks; turning the screen on schedules the daily
 * version check 10 to 40 minutes ahead.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeChangeAlarmTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void fresh() throws Exception {
        Jobs.clearSingleton(TimeChangeAlarm.class, "instance");
    }

    @Test
    public void minuteTickReachesTheClocks() throws Exception {
        AtomicInteger ticks = new AtomicInteger();
        TimeChangeAlarm.getInstance(app).addListener(ticks::incrementAndGet);
        int before = ticks.get();

        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));

        assertTrue(Jobs.idleUntil(() -> !Jobs.sent("com.brirevan.i3launcher.ACTION.TimeChangeAlarm").isEmpty()));
        assertEquals(1, Jobs.sent("com.brirevan.keyguard.ACTION.TimeChangeAlarm").size());
        assertEquals(before + 1, ticks.get());
    }

    @Test
    public void screenOnSchedulesTheVersionCheck() throws Exception {
        TimeChangeAlarm.getInstance(app).addListener(() -> { });
        long now = System.currentTimeMillis();

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(Jobs.idleUntil(() -> check(alarms) != null));

        long in = check(alarms).triggerAtTime - now;
        assertTrue("10 to 40 minutes ahead: " + in, in >= 10 * 60_000L - 1000 && in <= 40 * 60_000L + 1000);
    }

    private static ShadowAlarmManager.ScheduledAlarm check(ShadowAlarmManager alarms) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            if ("com.brirevan.initservice.action.CHECK_VERSION".equals(intent.getAction())) {
                return alarm;
            }
        }
        return null;
    }
}
