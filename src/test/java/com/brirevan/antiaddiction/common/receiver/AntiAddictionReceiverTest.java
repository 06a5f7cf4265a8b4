package com.brirevan.antiaddiction.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.antiaddiction.IAddictionCallback;
import com.brirevan.api.antiaddiction.bean.AppDuration;
import com.brirevan.i3launcher.AntiAddictionAlarms;
import com.brirevan.i3launcher.AntiAddictionPrefs;
import com.brirevan.i3launcher.AntiAddictionTask;
import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.AppTimeManager;
import com.brirevan.i3launcher.AppTimeRepository;
import com.brirevan.i3launcher.AppTimeUtils;
import com.brirevan.i3launcher.DatabaseDao;
import com.brirevan.i3launcher.WatchUtil;
import com.brirevan.i3launcher.duration.AppProcessManager;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.more.data.dao.DbApp;
import com.brirevan.server.BackendServer;
import com.brirevan.ultraframework.app.AntiActivityManagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Parental usage limits: when the account is ready the watch pulls the used time already on the
 * server and then the parent's limits; the ROM's app events are counted as use; the daily alarm
 * reports the days before today.
 */
@RunWith(RobolectricTestRunner.class)
public class AntiAddictionReceiverTest {

    private static final String CONFIG = "{\"isOpen\":1,\"totalDuration\":120,\"remindDuration\":30,"
            + "\"remindSwitch\":1,\"appReturnDurationList\":[{\"packageName\":\"com.brirevan.game\","
            + "\"className\":\"\",\"name\":\"Game\",\"isDuration\":1,\"durationSwitch\":1,\"totalDuration\":20}]}";

    private Application app;
    private BackendServer backend;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // one anti-addiction service and one ROM connection per process, as on the watch
        ReflectionHelpers.setStaticField(AppFusionManager.class, "instance", null);
        ReflectionHelpers.setStaticField(AntiAddictionReceiver.class, "lastReceiveTime", 0L);
        ReflectionHelpers.setStaticField(AntiActivityManagerEx.class, "instance", null);
        WatchUtil.setBound(true);
        backend = WatchHost.backend();
        backend.answer("/appstore/appDuration/getDurationDetailAndTotalUsedDuration",
                "{\"usedTotalDuration\":600,\"appReturnDurationList\":[]}");
        backend.answer("/appstore/durationSwitch/getDurationDetailAndSettingV2", CONFIG);
    }

    @After
    public void tearDown() {
        WatchUtil.setBound(false);
        AppTimeRepository.getInstance(app).deleteByDate("");
        AppFusionManager.getInstance(app).release();
        ReflectionHelpers.setStaticField(AppFusionManager.class, "instance", null);
        backend.clear();
    }

    @Test
    public void initPullsTheUsedTimeThenTheParentsLimits() throws Exception {
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        assertNotNull(WatchHost.awaitRequest("POST /appstore/appDuration/getDurationDetailAndTotalUsedDuration"));
        assertTrue(WatchHost.awaitRequest("POST /appstore/durationSwitch/getDurationDetailAndSettingV2")
                .contains("\"watchId\""));
        for (long end = System.currentTimeMillis() + 30_000; AntiAddictionPrefs.getAntiAddictionDuration(app) != 120 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(120, AntiAddictionPrefs.getAntiAddictionDuration(app));
        assertEquals(1, AntiAddictionPrefs.getAntiAddictionSwitch(app));
        assertEquals(600, AntiAddictionPrefs.getTotalUsedDuration(app));
    }

    @Test
    public void theHomeScreensStartUpTaskStartsTheService() throws Exception {
        new AntiAddictionTask(app).doTask();

        assertNotNull(WatchHost.awaitRequest("POST /appstore/appDuration/getDurationDetailAndTotalUsedDuration"));
    }

    @Test
    public void romFrontEventsAreCountedAsTodaysUse() throws Exception {
        // the launcher's callback, registered with the ROM at start-up (once a process)
        AppProcessManager.getInstance(app).register();
        IAddictionCallback rom = ReflectionHelpers.getField(AntiActivityManagerEx.getInstance(app), "mCallbackStub");

        rom.getAddictionDuration("com.brirevan.game", "com.brirevan.game", "com.brirevan.game.MainActivity", 1);
        Thread.sleep(300);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(90));
        rom.getAddictionDuration("com.brirevan.game", "com.brirevan.game", "com.brirevan.game.MainActivity", 2);

        long used = 0;
        for (long end = System.currentTimeMillis() + 30_000; used == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            used = AppTimeRepository.getInstance(app).getUsedTimeFusion(app, null, false,
                    "com.brirevan.game", AppTimeUtils.getToday());
        }
        assertEquals(90, used);
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppTimeManager.class, "instance")).set(null);
        AntiActivityManagerEx.getInstance(app).unregisterAddictionCallbacks();
    }

    @Test
    public void backgroundPlayAndOngoingStateAreCountedApart() throws Exception {
        AppProcessManager.getInstance(app).register();
        IAddictionCallback rom = ReflectionHelpers.getField(AntiActivityManagerEx.getInstance(app), "mCallbackStub");
        String music = "com.brirevan.music";
        // in front, then in the background, where it plays music and shows an ongoing notice
        for (int type : new int[]{1, 2, 3, 10}) {
            rom.getAddictionDuration(music, music, music + ".Main", type);
        }
        Map<?, AppDuration> records = ReflectionHelpers.getField(AppTimeManager.getInstance(app), "appDurations");
        AppDuration record = null;
        for (long end = System.currentTimeMillis() + 30_000; (record == null || record.getStartBgOngoingStateTime() == 0) && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            record = records.isEmpty() ? null : records.values().iterator().next();
        }
        // the music began a minute ago, the notice half a minute ago
        record.setStartBgPlayTime(record.getStartBgPlayTime() - 60_000);
        record.setStartBgOngoingStateTime(record.getStartBgOngoingStateTime() - 30_000);
        rom.getAddictionDuration(music, music, music + ".Main", 4);
        rom.getAddictionDuration(music, music, music + ".Main", 11);

        AppTimeRepository times = AppTimeRepository.getInstance(app);
        for (long end = System.currentTimeMillis() + 30_000; times.getOngoingUsedTime(app, null, false, music, AppTimeUtils.getToday()) == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertEquals(60, times.getBgUsedTimeFusion(app, null, false, music, AppTimeUtils.getToday()));
        assertEquals(30, times.getOngoingUsedTime(app, null, false, music, AppTimeUtils.getToday()));
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppTimeManager.class, "instance")).set(null);
        AntiActivityManagerEx.getInstance(app).unregisterAddictionCallbacks();
    }

    @Test
    public void anAppTheParentSwitchedOffIsStoppedWhenTheWatchReportsIt() throws Exception {
        DbApp game = new DbApp();
        game.setPackageName("com.brirevan.game");
        game.setTargetActivity("com.brirevan.game.MainActivity");
        game.setName("Game");
        game.setIsOpen(false);
        new DatabaseDao<>(app, DbApp.class, "i3launcher.db").insert(game);
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppProcessManager.class, "INSTANCE")).set(null);
        AppProcessManager.getInstance(app).register();
        IAddictionCallback rom = ReflectionHelpers.getField(AntiActivityManagerEx.getInstance(app), "mCallbackStub");

        // started without the launcher, e.g. from a notification
        rom.getAddictionDuration("com.brirevan.game", "com.brirevan.game", "com.brirevan.game.MainActivity", 1);

        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        for (long end = System.currentTimeMillis() + 30_000; !am.isPackageForceStopped("com.brirevan.game") && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(am.isPackageForceStopped("com.brirevan.game"));
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppProcessManager.class, "INSTANCE")).set(null);
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppTimeManager.class, "instance")).set(null);
        AntiActivityManagerEx.getInstance(app).unregisterAddictionCallbacks();
    }

    @Test
    public void dailyAlarmReportsTheDaysBeforeToday() throws Exception {
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.getDefault())
                .format(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
        AppTimeRepository.getInstance(app).addFrontTime(null, false, "com.brirevan.game", yesterday, 300);
        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));
        WatchHost.awaitRequest("POST /appstore/durationSwitch/getDurationDetailAndSettingV2");

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm report = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (AntiAddictionAlarms.ACTION_DATE_REPORT.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                report = alarm;
            }
        }
        assertNotNull(report);
        report.operation.send();

        String body = WatchHost.awaitRequest("POST /appstore/durationSwitch/reportDuration");
        assertTrue(body, body.contains("\"usedDurationReportDate\":\"" + yesterday + "\""));
        assertTrue(body, body.contains("\"packageName\":\"com.brirevan.game\"") && body.contains("\"playDuration\":300"));
        for (long end = System.currentTimeMillis() + 30_000; !AppTimeRepository.getInstance(app).getAllAppTimes().isEmpty() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(AppTimeRepository.getInstance(app).getAllAppTimes().isEmpty());
    }
}
