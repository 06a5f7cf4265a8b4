package com.brirevan.keyguard.unlock;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.AppSettingsStore;
import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.keyguard.UnlockGui;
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

import static org.junit.Assert.assertTrue;

/**
 * Lock-screen daily cards: in the evening the content alarm fetches the day's steps and the
 * friends' ranking; the lock screen then shows the evening steps card with the child's name.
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

    /** A time zone in which it is now 20:xx, the evening steps hour. */
    private static TimeZone evening() {
        int hour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (20 - hour + 36) % 24 - 12;
        return TimeZone.getTimeZone(String.format("GMT%+03d:00", offset));
    }

    @Test
    public void eveningLoadsTheStepsCard() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1,\"name\":\"Tom\"}");
        WatchHost.backend().answer("/sportweather/sport/i6",
                "{\"todaySteps\":6543,\"dayGoal\":8000,\"friendRank\":[]}");
        Home.start();
        TimeZone.setDefault(evening());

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
}
