package com.brirevan.initservice.serve.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.initservice.TestWatch;
import com.brirevan.server.BackendServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Battery monitor: the battery level goes to the server when it has moved more than 10 points
 * since the last report, at most once in 30 s; plugging in is announced to the dial's loop
 * picture.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryHelperTest {

    @After
    public void tearDown() {
        TestWatch.unbind();
    }

    /** The battery as the system announces it; returns once the app has taken it. */
    public static void battery(Application app, int level, boolean plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged ? BatteryManager.BATTERY_PLUGGED_AC : 0)
                .putExtra(BatteryManager.EXTRA_STATUS, plugged ? BatteryManager.BATTERY_STATUS_CHARGING
                        : BatteryManager.BATTERY_STATUS_DISCHARGING));
        TestWatch.idleUntil(() -> BatteryHelper.getInstance(app).getBatteryLevel() == level
                && BatteryHelper.getInstance(app).isPluggedIn() == plugged);
        TestWatch.settle();
    }

    private static int uploads(BackendServer backend, int level) {
        return (int) backend.getRequests().stream().filter(request ->
                request.startsWith("PUT /watchaccount/battery ") && request.contains("\"battery\":" + level)).count();
    }

    @Test
    public void levelMovesOfMoreThanTenPointsAreReported() {
        Application app = RuntimeEnvironment.getApplication();
        BackendServer backend = TestWatch.boundWatch("{\"id\":\"W777\",\"bindNumber\":\"BN001\",\"cardType\":1}");

        battery(app, 45, false);
        assertTrue(TestWatch.idleUntil(() -> uploads(backend, 45) == 1));
        // A small move isn't reported, nor a second report within 30 s.
        battery(app, 40, false);
        battery(app, 30, false);
        assertEquals(0, uploads(backend, 40));
        assertEquals(0, uploads(backend, 30));

        battery(app, 30, true);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("com.brirevan.dial.action.looppicture.battery.status")
                .stream().anyMatch(intent -> intent.getBooleanExtra("isPluggedIn", false))));
    }
}
