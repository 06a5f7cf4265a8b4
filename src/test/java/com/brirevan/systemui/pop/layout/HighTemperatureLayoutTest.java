package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.i3launcher.R;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Overheat warning: while the charger is in, the black clock is held back; it shows, with the
 * weekday, as soon as the charger comes out.
 */
@RunWith(RobolectricTestRunner.class)
public class HighTemperatureLayoutTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Screens.forget(PopWindowManager.class, "instance");
        PopWindowManager.getInstance(app);
        Screens.idle(java.time.Duration.ofSeconds(1));
    }

    @After
    public void tearDown() {
        PopWindowManager.releasePopWindowManager();
    }

    @Test
    public void heldBackWhileChargingShownOnUnplug() throws Exception {
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC));
        assertTrue(Screens.await(() -> BatteryHelper.getInstance(app).isPluggedIn()));

        PopWindowManager.getInstance(app).showWindowHighTemperature();
        assertNull(Screens.window(HighTemperatureLayout.class));

        app.sendStickyBroadcast(battery(0));

        String weekday = app.getResources().getStringArray(R.array.string_array_week_chinese)[
                Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
        // The clock fills in once the window is up.
        assertTrue(Screens.await(() -> Screens.window(HighTemperatureLayout.class) != null
                && Screens.text(Screens.window(HighTemperatureLayout.class)).contains(weekday)));
    }

    private static Intent battery(int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
                        ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 470);
    }
}
