package com.brirevan.initservice.other.mode.service.longbattery;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.SystemProperties;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.serve.helper.BatteryHelperTest;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Long-battery (endurance) mode: with the parent's automatic switch on, the watch enters it when
 * the battery falls to the parent's threshold; the parent's manual switch (push 24003) overrides
 * it. Entering, and on the server's request (push 24006), the watch reports its battery details.
 */
@RunWith(RobolectricTestRunner.class)
public class LongBatteryServiceImplTest {

    @Before
    public void endurancewatch() {
        TestWatch.model("I25");
        WatchHost.backend().answer("/watch-func/endurance/getSetting",
                "{\"autoSwitch\":1,\"enduranceType\":0,\"threshold\":20}");
    }

    @After
    public void tearDown() {
        TestWatch.model(null);
        TestWatch.unbind();
    }

    @Test
    public void entersAtTheParentsThresholdAndLeavesOnTheManualSwitch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");
        backend.answer("/watch-func/endurance/availableTime", "{\"longBatteryAvailableTime\":360}");
        int settingRequests = TestWatch.requests(backend, "POST /watch-func/endurance/getSetting");

        // Falling past 21 the watch fetches the parent's automatic setting; at 19 it is below it.
        BatteryHelperTest.battery(app, 59, false);
        BatteryHelperTest.battery(app, 21, false);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.requests(backend, "POST /watch-func/endurance/getSetting")
                > settingRequests));
        TestWatch.settle();
        BatteryHelperTest.battery(app, 19, false);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.LONG_BATTERY_MODE));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getBoolean("persist.sys.longbatterylife", false)));
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("com.brirevan.i3launcher.action.LONG_BATTERY_LIFE_CHANGE")
                .stream().anyMatch(intent -> intent.getBooleanExtra("com.brirevan.i3launcher.extra.IS_LONG_BATTERY_LIFE", false))));
        // Entering, the watch reports its battery and hears how long it will last.
        assertNotNull(WatchHost.awaitRequest("POST /watch-func/endurance/watchReport"));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent(
                "com.brirevan.i3launcher.action.LONG_BATTERY_AVAILABLE_TIME_CHANGED").isEmpty()));

        TestWatch.push(24003, "W777", "{\"enduranceType\":0}");
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
    }

    @Test
    public void serverRequestGetsTheBatteryDetails() throws Exception {
        TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        TestWatch.push(24006, "W777", "{}");

        String report = WatchHost.awaitRequest("POST /watch-func/endurance/watchReport");
        assertNotNull(report);
        assertTrue(report, report.contains("batteryConsumptionList"));
    }
}
