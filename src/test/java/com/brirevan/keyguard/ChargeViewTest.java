package com.brirevan.keyguard;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.i3launcher.BatteryMonitor;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertTrue;

/**
 * Charging screen: plugging the charger in swaps the lock screen's unlock view for the charge
 * view (state 2); unplugging brings the unlock view back (state 1).
 */
@RunWith(RobolectricTestRunner.class)
public class ChargeViewTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Screens.forget(BatteryMonitor.class, "sInstance");
        app.sendStickyBroadcast(battery(0));
        Home.start();
    }

    @After
    public void tearDown() {
        Home.stop();
        Screens.forget(BatteryMonitor.class, "sInstance");
    }

    @Test
    public void chargerSwapsInTheChargeView() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(Screens.await(() -> UnlockGuiTest.lockState() == 1));

        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_PLUGGED_AC));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_CONNECTED));
        assertTrue(Screens.await(() -> UnlockGuiTest.lockState() == 2));

        Thread.sleep(600); // the battery monitor takes one battery broadcast each 500 ms
        app.sendStickyBroadcast(battery(0));
        app.sendBroadcast(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        assertTrue(Screens.await(() -> UnlockGuiTest.lockState() == 1));
    }

    private static Intent battery(int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 63)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged == 0
                        ? BatteryManager.BATTERY_STATUS_DISCHARGING : BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
    }
}
