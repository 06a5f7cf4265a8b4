package com.brirevan.initservice.other.mode.service.classmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.audio.ModeHelper;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class mode: the parent's school hours, pushed by the server, put the watch in class mode while
 * a period runs (restricted dial, reject-call); the phone gets the echo; switching the period
 * off ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassModeServiceImplTest {

    /** A class period all day, every day, switched SWITCH (1 on). */
    public static String classes(int classSwitch) {
        return classes(classSwitch, "00:00", "23:59");
    }

    /** A class period from START to END ("HH:mm"), every day, switched SWITCH (1 on). */
    public static String classes(int classSwitch, String start, String end) {
        return "[{\"classId\":1,\"title\":\"school\",\"classSwitch\":" + classSwitch + ",\"classWeek\":127,"
                + "\"timePeriod\":\"[{\\\"startTime\\\":\\\"" + start + "\\\",\\\"endTime\\\":\\\"" + end + "\\\"}]\","
                + "\"holidaySwitch\":0}]";
    }

    /** A bound watch whose parent set CLASSES; the server pushes them (type 60). */
    public static BackendServer pushClasses(BackendServer backend, String classes) throws Exception {
        backend.answer("/classmode/v2/W777", classes);
        TestWatch.push(60, "W777", "{}");
        return backend;
    }

    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        TestWatch.unbind();
    }

    @Test
    public void pushedPeriodPutsTheWatchInClassModeUntilSwitchedOff() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        pushClasses(backend, classes(1));

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.classmodestatus", false)
                && !TestWatch.sent("com.brirevan.setting.action.CLASS.ACTION").isEmpty()));
        Intent state = TestWatch.sent("com.brirevan.setting.action.CLASS.ACTION").get(0);
        assertTrue(state.getBooleanExtra("com.brirevan.setting.extra.STATE", false));
        String echo = WatchHost.awaitRequest("POST /push/watchtomobile");
        assertNotNull(echo);
        assertTrue(echo, echo.contains("\"type\":60"));
        assertEquals("class", SystemProperties.get("persist.sys.modestatus"));

        pushClasses(backend, classes(0));
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        assertFalse(SystemProperties.getBoolean("persist.sys.classmodestatus", true));
    }

    @Test
    public void classModeTurnsZeroVolumeRingAndVibrateToVibrate() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        ReflectionHelpers.<AtomicReference<?>>getStaticField(ModeHelper.class, "INSTANCE").set(null);
        // Ring and vibrate at zero ring volume: the ringer on vibrate, the zero-ring property set.
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        SystemProperties.set("persist.sys.ringmode.zero", "true");

        pushClasses(backend, classes(1));

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.CLASS_MODE
                && ModeHelper.getInstance(app).getCurrentRingMode() == ModeHelper.RINGER_MODE_VIBRATE));
    }

    @Test
    public void fiveMinutesBeforeClassTheWatchReminds() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        TimeZone noon = TestWatch.noon();
        TimeZone.setDefault(noon);
        // A class in 6 to 7 minutes: its reminder alarm is armed 5 minutes before.
        long start = System.currentTimeMillis() + 7 * 60000;
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        pushClasses(backend, classes(1, hhmm.format(start), hhmm.format(start + 3600000)));
        String notify = "com.brirevan.initservice.action.CLASS_MODE_NOTIFY";
        assertTrue(TestWatch.idleUntil(() -> TestWatch.alarm(notify) != null));

        // Three minutes later the alarm goes off.
        TimeZone.setDefault(new SimpleTimeZone(noon.getRawOffset() + 3 * 60000, "later"));
        RuntimeEnvironment.getApplication().sendBroadcast(TestWatch.alarm(notify));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestWatch.idleUntil(() -> shadowOf(notifications).getNotification(15342) != null));
        assertEquals(Mode.NORMAL, ModeManager.getInstance().getCurrentMode());
    }

    @Test
    public void afterTheDaysLastClassTomorrowsClassAndReminderAreArmed() throws Exception {
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        TimeZone.setDefault(TestWatch.noon());
        // At noon the morning's class is over: the next start is 08:00 tomorrow.
        pushClasses(backend, classes(1, "08:00", "09:00"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 8);
        tomorrow.set(Calendar.MINUTE, 0);
        tomorrow.set(Calendar.SECOND, 0);
        tomorrow.set(Calendar.MILLISECOND, 0);

        // The reminder goes off 5 minutes before the class.
        assertTrue(TestWatch.idleUntil(() -> alarmAt("com.brirevan.initservice.action.CLASS_MODE")
                == tomorrow.getTimeInMillis()
                && alarmAt("com.brirevan.initservice.action.CLASS_MODE_NOTIFY")
                == tomorrow.getTimeInMillis() - 5 * 60000));
        assertEquals(Mode.NORMAL, ModeManager.getInstance().getCurrentMode());
    }

    /** When the alarm armed with this action goes off, or -1 if none is armed. */
    private static long alarmAt(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null
                    && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm.getTriggerAtMs();
            }
        }
        return -1;
    }
}
