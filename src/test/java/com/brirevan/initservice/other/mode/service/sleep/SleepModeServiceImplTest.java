package com.brirevan.initservice.other.mode.service.sleep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * Sleep (timed disable) mode: with the feature on, the parent's disable period pushed by the
 * server puts the watch in sleep mode while it runs; the phone gets the echo.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepModeServiceImplTest {

    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void tearDown() throws Exception {
        TimeZone.setDefault(timeZone);
        TestWatch.unbind();
        TestWatch.clearSwitches();
    }

    @Test
    public void pushedPeriodPutsTheWatchToSleep() throws Exception {
        TestWatch.moduleSwitch(2757, true, null);
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}")
                .answer("/watch-func/timeManagement/list", "[{\"id\":\"1\",\"startTime\":\"00:00\","
                        + "\"endTime\":\"23:59\",\"classWeek\":127,\"switchStatus\":1,\"type\":1}]");

        TestWatch.push(24009, "W777", "{}");

        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.SLEEP_MODE));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.sleepmodestatus", false)
                && !TestWatch.sent("com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE").isEmpty()));
        Intent change = TestWatch.sent("com.brirevan.i3launcher.action.SLEEP_MODE_CHANGE").get(0);
        assertTrue(change.getBooleanExtra("com.brirevan.i3launcher.extra.SLEEP_MODE_STATE_EXTRA", false));
        String echo = WatchHost.awaitRequest("POST /push/watchtomobile");
        assertNotNull(echo);
        assertTrue(echo, echo.contains("\"type\":24009"));
    }

    @Test
    public void fiveMinutesBeforeSleepTheWatchReminds() throws Exception {
        TestWatch.moduleSwitch(2757, true, null);
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        TimeZone noon = TestWatch.noon();
        TimeZone.setDefault(noon);
        // A disable period in 6 to 7 minutes: its reminder alarm is armed 5 minutes before.
        long start = System.currentTimeMillis() + 7 * 60000;
        SimpleDateFormat hhmm = new SimpleDateFormat("HH:mm");
        backend.answer("/watch-func/timeManagement/list", "[{\"id\":\"1\",\"startTime\":\"" + hhmm.format(start)
                + "\",\"endTime\":\"" + hhmm.format(start + 3600000) + "\",\"classWeek\":127,\"switchStatus\":1,\"type\":1}]");
        TestWatch.push(24009, "W777", "{}");
        String notify = "com.brirevan.initservice.action.SLEEP_MODE_ON_NOTIFY";
        assertTrue(TestWatch.idleUntil(() -> TestWatch.alarm(notify) != null));

        // Three minutes later the alarm goes off.
        TimeZone.setDefault(new SimpleTimeZone(noon.getRawOffset() + 3 * 60000, "later"));
        RuntimeEnvironment.getApplication().sendBroadcast(TestWatch.alarm(notify));

        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(TestWatch.idleUntil(() -> shadowOf(notifications).getNotification(15344) != null));
        assertEquals(Mode.NORMAL, ModeManager.getInstance().getCurrentMode());
    }
}
