package com.brirevan.initservice.other.auto.reboot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.PowerManager;

import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.serve.helper.BatteryHelperTest;
import com.brirevan.systemui.Home;
import com.brirevan.ultraframework.os.PowerManagerEx;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Auto reboot while charging (switch 2864): a watch up for the configured hours reboots once it
 * has been on its charger for the configured delay inside an allowed hour; taken off the charger
 * before that, it stays up.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoRebootHelperTest {

    /**
     * Any hour, after 3 s on the charger, however short the uptime: reboot the system. (The plug-in
     * alone keeps the main thread busy for well over a second: the charging screen, the live
     * wallpaper.)
     */
    private static final String CONFIG = "{\"timeIntervalList\":[{\"startHour\":0,\"endHour\":23}],"
            + "\"bootTimeInHours\":0,\"pluginDelayTimeInMins\":0.05,\"rebootSystem\":true}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final PowerManager power = (PowerManager) app.getSystemService(Context.POWER_SERVICE);

    @Before
    public void setUp() throws Exception {
        // The power manager wrapper is kept for the process: this test's reboots go to its own.
        ReflectionHelpers.setStaticField(PowerManagerEx.class, "instance", null);
        PowerManagerEx.getInstance(app);
        BatteryHelperTest.battery(app, 80, false);
        TestWatch.moduleSwitch(2864, true, CONFIG);
        // The home window's first focus marks the start of the uptime.
        Home.start();
    }

    @After
    public void tearDown() throws Exception {
        Home.stop();
        TestWatch.clearSwitches();
        ReflectionHelpers.setStaticField(PowerManagerEx.class, "instance", null);
        AutoRebootHelper.firstWindowFocusTimeInMillis = -1;
    }

    @Test
    public void chargingWatchRebootsAfterTheDelay() throws Exception {
        BatteryHelperTest.battery(app, 80, true);
        assertTrue(shadowOf(power).getRebootReasons().isEmpty());

        assertTrue(TestWatch.idleUntil(() -> !shadowOf(power).getRebootReasons().isEmpty()));
        assertTrue(shadowOf(power).getRebootReasons().get(0).contains("auto reboot when plugin"));
    }

    @Test
    public void unpluggedBeforeTheDelayStaysUp() throws Exception {
        BatteryHelperTest.battery(app, 80, true);
        BatteryHelperTest.battery(app, 80, false);

        assertFalse(TestWatch.idleUntil(() -> !shadowOf(power).getRebootReasons().isEmpty(), 4000));
    }

    @Test
    public void pluggedInAgainItWaitsTheDelayFromTheNewPlugIn() throws Exception {
        // After 6 s on the charger.
        TestWatch.moduleSwitch(2864, true, CONFIG.replace("0.05", "0.1"));
        BatteryHelperTest.battery(app, 80, true);
        BatteryHelperTest.battery(app, 80, false);
        TestWatch.idleUntil(() -> false, 3000);
        long pluggedAgainAt = System.currentTimeMillis();
        BatteryHelperTest.battery(app, 80, true);

        // Past the first plug-in's delay the watch is still up: it waits 6 s from the second.
        assertFalse(TestWatch.idleUntil(() -> !shadowOf(power).getRebootReasons().isEmpty(),
                pluggedAgainAt + 5000 - System.currentTimeMillis()));
        assertTrue(TestWatch.idleUntil(() -> !shadowOf(power).getRebootReasons().isEmpty()));
    }
}
