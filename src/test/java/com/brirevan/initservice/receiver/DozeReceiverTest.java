package com.brirevan.initservice.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.initservice.TestWatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

/**
 * Night doze: the switch-2468 window is armed as an alarm; when it fires, the system is asked to
 * doze for the rest of the window.
 */
@RunWith(RobolectricTestRunner.class)
public class DozeReceiverTest {

    private static final String DOZE_NIGHT = "com.brirevan.doze.ACTION_DOZE_NIGHT";

    @After
    public void tearDown() throws Exception {
        TestWatch.clearSwitches();
    }

    private static ShadowAlarmManager.ScheduledAlarm nightAlarm(Application app) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (DOZE_NIGHT.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    @Test
    public void armsTheNightWindowAndDozesForItsRest() {
        Application app = RuntimeEnvironment.getApplication();
        TestWatch.moduleSwitch(2468, true, "{\"start_time\":\"00:30\",\"end_time\":\"06:00\"}");
        app.sendBroadcast(new Intent("com.brirevan.doze.ACTION_CHANGE"));
        TestWatch.idleUntil(() -> nightAlarm(app) != null);

        ShadowAlarmManager.ScheduledAlarm alarm = nightAlarm(app);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(5.5 * 3600000L, fired.getLongExtra("duration", 0), 0);

        // The alarm goes off now: the whole window is left.
        app.sendBroadcast(new Intent(fired).putExtra("trigger_at_millis", System.currentTimeMillis()));
        TestWatch.idleUntil(() -> !TestWatch.sent("com.android.server.xtclog.IDLE_MODE_ENABLE").isEmpty());
        double hours = TestWatch.sent("com.android.server.xtclog.IDLE_MODE_ENABLE").get(0)
                .getDoubleExtra("idleTime", 0);
        assertEquals(5.5, hours, 0.01);
    }

    @Test
    public void armsNothingWhenDozeIsOffOnThisWatch() {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("persist.sys.doze.enable", "false");
        TestWatch.moduleSwitch(2468, true, "{\"start_time\":\"00:30\",\"end_time\":\"06:00\"}");
        app.sendBroadcast(new Intent("com.brirevan.doze.ACTION_CHANGE"));
        TestWatch.settle();
        assertEquals(null, nightAlarm(app));
    }
}
