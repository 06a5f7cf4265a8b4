package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.widget.ProgressBar;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Low-temperature charging: the watch plugged in, not charging and cold gets the reminder with its
 * battery level, once a day; OK closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class LowTemperatureChargeReminderLayoutTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.forget(PopWindowManager.class, "instance");
        // The launcher's pop manager listens to the battery helper that the start-up registered.
        PopWindowManager.getInstance(app);
        Screens.idle(java.time.Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        PopWindowManager.releasePopWindowManager();
    }

    @Test
    public void coldChargerShowsTheReminderOnceADay() throws Exception {
        app.sendStickyBroadcast(battery(30, 0));

        assertTrue(Screens.await(() -> Screens.window(LowTemperatureChargeReminderLayout.class) != null));
        LowTemperatureChargeReminderLayout reminder = Screens.window(LowTemperatureChargeReminderLayout.class);
        assertEquals(30, ((ProgressBar) reminder.findViewById(AppResources14.IdRes.view_battery)).getProgress());

        reminder.findViewById(AppResources14.IdRes.btn_ok).performClick();
        assertTrue(Screens.await(() -> Screens.window(LowTemperatureChargeReminderLayout.class) == null));

        // Unplugged and plugged in again the same day: no second reminder.
        app.sendStickyBroadcast(battery(30, 250).putExtra(BatteryManager.EXTRA_PLUGGED, 0));
        Thread.sleep(700);
        app.sendStickyBroadcast(battery(31, 0));
        Thread.sleep(700);
        // A second reminder would have come within 5 s.
        assertFalse(TestWatch.idleUntil(() -> Screens.window(LowTemperatureChargeReminderLayout.class) != null, 5000));
    }

    private static Intent battery(int level, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_NOT_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature);
    }
}
