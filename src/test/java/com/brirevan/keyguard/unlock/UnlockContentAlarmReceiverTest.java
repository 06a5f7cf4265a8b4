package com.brirevan.keyguard.unlock;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.Jobs;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.keyguard.UnlockGui;
import com.brirevan.server.BackendServer;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Calendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Lock-screen daily cards: in the evening the content alarm fetches the day's steps and the
 * friends' ranking; the lock screen then shows the evening steps card with the child's name. In
 * the morning the lock screen asks the server for the day's greeting and shows it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockContentAlarmReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Home.stop();
        TestWatch.unbind();
        // The bound watch's consent is kept per process once read.
        ReflectionHelpers.setStaticField(CtaPermissions.class, "ctaPermission", false);
    }

    /** A time zone in which it is now HOUR:xx (20: the evening steps hour, 7: the greeting's). */
    private static TimeZone at(int hour) {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (hour - utcHour + 36) % 24 - 12;
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Test
    public void eveningLoadsTheStepsCard() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"name\":\"Tom\"}");
        WatchHost.backend().answer("/sportweather/sport/i6",
                "{\"todaySteps\":6543,\"dayGoal\":8000,\"friendRank\":[]}");
        Home.start();
        TimeZone.setDefault(at(20));

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.LOAD_UNLOCK_CONTENT"));
        String steps = WatchHost.awaitRequest("POST /sportweather/sport/i6");
        assertTrue(steps, steps != null && steps.contains("\"watchId\":\"W777\""));
        assertTrue(Screens.await(() -> !AppSettingsStore.getUnlockNotificationMotionCache(app).isEmpty()));

        // The launcher's boot loading ends, and with it the lock screen router starts.
        Screens.idle(Duration.ofSeconds(10));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));
        String card = Screens.text(Screens.window(UnlockGui.class).findViewById(R.id.unv_notification));
        assertTrue(card, card.contains("Tom walked 6543 steps") && card.contains("No. 1"));
    }

    @Test
    public void eveningLoadsTheStepsWithTheMotionAppInstalled() throws Exception {
        // The motion app declares no meta-data in its application entry.
        Jobs.install("com.brirevan.motion", "com.brirevan.motion.MainActivity");
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"name\":\"Tom\"}");
        WatchHost.backend().answer("/sportweather/sport/i6",
                "{\"todaySteps\":6543,\"dayGoal\":8000,\"friendRank\":[]}");
        Home.start();
        TimeZone.setDefault(at(20));

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.LOAD_UNLOCK_CONTENT"));

        assertTrue(Screens.await(() -> AppSettingsStore.getUnlockNotificationMotionCache(app).contains("6543")));
    }

    /** The server's greeting list, valid FROM to TO, with a morning greeting for now. */
    private static String greetings(long from, long to, String text) {
        return "{\"startTime\":" + from + ",\"endTime\":" + to + ",\"result\":[{\"time\":"
                + System.currentTimeMillis() + ",\"morning\":{\"id\":35,\"respect\":\"Dear Tom\","
                + "\"text\":\"" + text + "\"}}]}";
    }

    @Test
    public void morningAsksForTheGreetingOnceAShowUntilItCanShowIt() throws Exception {
        String festival = "POST /base-service/festival/festival";
        BackendServer backend = TestWatch.boundWatch(
                "{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"name\":\"Tom\"}");
        TimeZone.setDefault(at(7));
        Home.start();
        Screens.idle(Duration.ofSeconds(10));

        // The server has no greeting yet: the lock screen asks once and shows none.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> Screens.window(UnlockGui.class) != null));
        assertFalse(TestWatch.idleUntil(() -> TestWatch.requests(backend, festival) > 1, 3000));
        assertEquals(1, TestWatch.requests(backend, festival));

        // Its list has run out: the minute's time update asks once more and shows none.
        long now = System.currentTimeMillis();
        backend.answer("/base-service/festival/festival", greetings(now - 172800000, now - 86400000, "Old"));
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.updateTime"));
        assertFalse(TestWatch.idleUntil(() -> TestWatch.requests(backend, festival) > 2, 3000));
        assertEquals(2, TestWatch.requests(backend, festival));
        assertEquals("", Screens.text(Screens.window(UnlockGui.class).findViewById(R.id.unv_notification)));

        // Today's list: the next update asks and shows it with the child's name.
        backend.answer("/base-service/festival/festival", greetings(now - 3600000, now + 86400000, "Rise and shine"));
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.updateTime"));
        assertTrue(TestWatch.idleUntil(() -> Screens.text(Screens.window(UnlockGui.class)
                .findViewById(R.id.unv_notification)).contains("Rise and shine")));
        String card = Screens.text(Screens.window(UnlockGui.class).findViewById(R.id.unv_notification));
        assertEquals("[Tom][Dear Tom][Rise and shine]", card);
        assertEquals(3, TestWatch.requests(backend, festival));
    }
}
