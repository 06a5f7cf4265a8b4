package com.brirevan.i3launcher;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Charging reports to the parent's phone: a charge that starts and then fills the battery is
 * reported, with its length in minutes and the charge module; plugging in starts the charge (tone,
 * charge screen) once.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargingStatusPresenterTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private int chargingStarted;

    @Subscribe
    public void onChargingStarted(ChargingStartedEvent event) {
        chargingStarted++;
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        WatchHost.backend().clear();
        Screens.forget(BatteryMonitor.class, "sInstance");
    }

    @Test
    public void fullChargeIsReported() throws Exception {
        WatchHost.backend().answer("/quickCharge/watchQuickCharge", "\"1\"");
        Screens.forget(BatteryMonitor.class, "sInstance");
        BatteryMonitor.getInstance(app);
        // It takes the watch's battery at once, then one battery broadcast each 500 ms.
        Screens.idle(java.time.Duration.ofMillis(100));
        Thread.sleep(600);

        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_STATUS_CHARGING));
        Screens.idle(java.time.Duration.ofMillis(100));
        Thread.sleep(600); // the battery monitor takes one battery broadcast each 500 ms
        app.sendStickyBroadcast(battery(100, BatteryManager.BATTERY_STATUS_FULL));

        String body = WatchHost.awaitRequest("POST /quickCharge/watchQuickCharge");
        assertTrue(body, body.contains("\"chargeTime\":\"0\"") && body.contains("\"chargeModule\":2"));
    }

    @Test
    public void pluggingInStartsTheChargeOnce() throws Exception {
        EventBus.getDefault().register(this);
        Screens.forget(BatteryMonitor.class, "sInstance");
        BatteryMonitor.getInstance(app);
        // It takes the watch's battery at once, then one battery broadcast each 500 ms.
        Screens.idle(java.time.Duration.ofMillis(100));
        Thread.sleep(600);

        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_STATUS_CHARGING));
        // The charge counts as started 1.2 s after plugging in: watch for 3 s.
        for (int i = 0; i < 30; i++) {
            Screens.idle(java.time.Duration.ofMillis(100));
            Thread.sleep(100);
        }

        assertEquals(1, chargingStarted);
    }

    @Test
    public void theLastOfTwoQuickBatteryBroadcastsIsKept() throws Exception {
        Screens.forget(BatteryMonitor.class, "sInstance");
        BatteryState battery = BatteryMonitor.getInstance(app);
        Screens.idle(java.time.Duration.ofMillis(100));
        Thread.sleep(600);

        app.sendStickyBroadcast(battery(80, BatteryManager.BATTERY_STATUS_CHARGING));
        app.sendStickyBroadcast(battery(90, BatteryManager.BATTERY_STATUS_CHARGING));

        assertTrue(Screens.await(() -> battery.getLevel() == 90));
    }

    private static Intent battery(int level, int status) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
    }
}
