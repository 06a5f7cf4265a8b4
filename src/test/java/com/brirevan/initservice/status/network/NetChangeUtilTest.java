package com.brirevan.initservice.status.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;

import com.brirevan.i3launcher.BatteryInitTask;
import com.brirevan.i3launcher.InitSharedTool;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.status.network.connectivity.runnable.SaveInfoRunnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Network-time telemetry: a minute after start the watch takes its network baseline (the
 * xtc.action.network.initial alarm); each online/offline flip, the shutdown, and the day's end
 * then report the time spent in the last state as a Launcher_network_changed_info event.
 */
@RunWith(RobolectricTestRunner.class)
public class NetChangeUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    /** The statics live as long as the process: this test's start is a fresh one. */
    @Before
    @After
    public void freshProcess() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(WifiHelper.class, "INSTANCE").set(null);
        ReflectionHelpers.<AtomicReference<?>>getStaticField(BatteryHelper.class, "INSTANCE").set(null);
        ReflectionHelpers.setStaticField(NetChangeUtil.class, "hasInited", false);
        NetChangeUtil.netInitedInt = -1;
        SaveInfoRunnable.saveLastInfoArray(null);
        ReflectionHelpers.setStaticField(SaveInfoRunnable.class, "networkChangedCount", 0L);
        SaveInfoRunnable.isShuttingDown = false;
        ShadowSystemProperties.override("log.tag.network.inited", "0");
        TimeZone.setDefault(zone);
    }

    /** As the start-up leaves it: Wi-Fi up, the connectivity receiver registered, the baseline taken. */
    private void bootOnWifi() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        wifi(true);
        new BatteryInitTask(app).doTask();
        NetChangeUtil.setInitialAlarm(app);
        TestWatch.settle();
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm initial = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if ("xtc.action.network.initial".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                initial = alarm;
            }
        }
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, initial.type);
        initial.operation.send();
        assertTrue(TestWatch.idleUntil(() -> InitSharedTool.getLastNetInfo(app).startsWith("1,")));
    }

    private void wifi(boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(connected ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** The last Launcher_network_changed_info event handed to the analytics SDK, or "". */
    private static String reported() {
        String event = "";
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            if (log.msg.startsWith("behavior") && log.msg.contains("functionName=Launcher_network_changed_info")) {
                event = log.msg;
            }
        }
        return event;
    }

    @Test
    public void aWifiDropReportsTheTimeOnline() throws Exception {
        bootOnWifi();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10));

        wifi(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));

        assertTrue(TestWatch.idleUntil(() -> !reported().isEmpty()));
        String event = reported();
        assertTrue(event, event.contains("network_status=0") && event.contains("duration=600000")
                && event.contains("netBreakReason=3") && event.contains("networkChangedCount=1"));
        assertTrue(InitSharedTool.getLastNetInfo(app).startsWith("0,"));
    }

    @Test
    public void aShutdownWhileOnlineClosesTheSegmentAndClearsTheRecord() throws Exception {
        bootOnWifi();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));

        app.sendBroadcast(new Intent(Intent.ACTION_SHUTDOWN));

        assertTrue(TestWatch.idleUntil(() -> !reported().isEmpty()));
        String event = reported();
        assertTrue(event, event.contains("network_status=0") && event.contains("duration=300000")
                && event.contains("netBreakReason=2") && event.contains("network_tag=1"));
        // a clean shutdown leaves no record, so the next boot reports no loss
        assertEquals("", InitSharedTool.getLastNetInfo(app));
    }

    @Test
    public void theDateChangeClosesTheDayJustBeforeMidnight() throws Exception {
        bootOnWifi();
        ShadowSystemClock.advanceBy(Duration.ofHours(2));
        // the watch's clock has just passed midnight (00:mm)
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:00", (24 - utcHour) % 24)));
        int sinceMidnight = Calendar.getInstance().get(Calendar.MINUTE) + 1;

        app.sendBroadcast(new Intent(Intent.ACTION_DATE_CHANGED));

        assertTrue(TestWatch.idleUntil(() -> !reported().isEmpty()));
        String event = reported();
        // the online time up to a minute before midnight, reported as yesterday's (the clock may
        // have passed a minute meanwhile)
        assertTrue(event, event.contains("network_status=0") && event.contains("netBreakReason=-1"));
        long closedEarlier = Duration.ofHours(2).toMillis() - Long.parseLong(event.replaceAll(".*duration=(\\d+).*", "$1"));
        assertTrue(event, closedEarlier == sinceMidnight * 60000L || closedEarlier == (sinceMidnight + 1) * 60000L);
        assertTrue(InitSharedTool.getLastNetInfo(app).startsWith("1,"));
    }

    @Test
    public void aDropSeenWhileShuttingDownIsCountedOnce() throws Exception {
        bootOnWifi();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(5));

        // the radios go down as the shutdown begins: the drop is handled before the shutdown's task
        wifi(false);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Thread shutdown = new Thread(() -> NetChangeUtil.whenShutDown(app));
        shutdown.start();
        shutdown.join();

        assertTrue(TestWatch.idleUntil(() -> !reported().isEmpty()));
        String event = reported();
        assertTrue(event, event.contains("netBreakReason=2") && event.contains("networkChangedCount=1"));
    }

    @Test
    public void theReportedDateTellsNovemberFirstFromJanuaryEleventh() {
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(2019, Calendar.NOVEMBER, 1, 12, 0);

        MonitorBehavior.saveNetChangeInfo(app, 1, day.getTimeInMillis(), 0L, 60000L, 1, -1, 1L, 0);

        assertTrue(TestWatch.idleUntil(() -> !reported().isEmpty()));
        assertTrue(reported(), reported().contains("date=20191101"));
    }
}
