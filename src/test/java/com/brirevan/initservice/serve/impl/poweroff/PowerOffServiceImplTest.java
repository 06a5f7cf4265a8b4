package com.brirevan.initservice.serve.impl.poweroff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.event.InitServiceEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Scheduled power off and on: the parent's time-management entries (times as "HH:mm") arm the
 * next power-off alarm and ask for the power-on; when the power-off alarm goes off on time the
 * launcher is told to show the shutdown tip.
 */
@RunWith(RobolectricTestRunner.class)
public class PowerOffServiceImplTest {

    private final List<InitServiceEvent> events = new CopyOnWriteArrayList<>();

    @Subscribe
    public void onEvent(InitServiceEvent event) {
        events.add(event);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        TestWatch.unbind();
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm(Application app, String action, int type) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null && alarm.getType() == type
                    && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private static String hourMinute(long millis) {
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(millis);
        return String.format(Locale.ROOT, "%02d:%02d", at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    @Test
    public void entriesArmPowerOffAndOnAndTheAlarmShowsTheShutdownTip() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        long now = System.currentTimeMillis();
        String off = new SimpleDateFormat("HH:mm", Locale.ROOT).format(now);
        String on = new SimpleDateFormat("HH:mm", Locale.ROOT).format(now + 2 * 3600000L);
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}")
                .answer("/watch-func/timeManagement/list", "[{\"id\":\"1\",\"startTime\":\"" + off
                        + "\",\"endTime\":\"" + on + "\",\"classWeek\":127,\"switchStatus\":1,\"type\":0}]");

        // The parent changed the time management: the server pushes it.
        TestWatch.push(24009, "W777", "{}");

        assertTrue(TestWatch.idleUntil(() -> alarm(app, "com.brirevan.initservice.action.POWER_OFF",
                AlarmManager.RTC_WAKEUP) != null));
        assertEquals(off, hourMinute(alarm(app, "com.brirevan.initservice.action.POWER_OFF",
                AlarmManager.RTC_WAKEUP).getTriggerAtMs()));
        // The power-on request reaches the arbitration, which arms the vendor power-on alarm.
        ShadowAlarmManager.ScheduledAlarm powerOn = alarm(app,
                "com.gdbbk.dw.alarmtimerswitchdemo.poweron.ACTION", 5);
        assertNotNull(powerOn);
        assertEquals(on, hourMinute(powerOn.getTriggerAtMs()));

        // The power-off alarm goes off now, on time, unplugged.
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.POWER_OFF")
                .setPackage(app.getPackageName()));
        assertTrue(TestWatch.idleUntil(() -> events.stream().anyMatch(e -> e.getAction() == InitServiceEvent.POWER_OFF)));
    }
}
