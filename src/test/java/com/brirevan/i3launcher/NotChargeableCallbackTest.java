package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.keyguard.notchargeable.NotChargeableView;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Charging error: when the battery reports that it cannot charge, the watch says so until OK is
 * pressed, and tells the phone once (POST /quickCharge/chargingError with the watch id).
 */
@RunWith(RobolectricTestRunner.class)
public class NotChargeableCallbackTest {

    private static final int STATUS_CHARGE_ERROR = 6;

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void chargeErrorIsShownUntilOkAndToldToThePhoneOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        WatchHost.backend();

        app.sendStickyBroadcast(battery(50));

        // The start-up's battery task and the helper's debounce come first: a generous wait.
        assertTrue(TestWatch.idleUntil(() -> Screens.window(NotChargeableView.class) != null, 20000));
        NotChargeableView view = Screens.window(NotChargeableView.class);
        assertTrue(Screens.text(view).contains(app.getString(R.string.not_chargeable_message)));
        String body = WatchHost.awaitRequest("POST /quickCharge/chargingError");
        assertTrue(body, body != null && body.contains("W777"));

        view.findViewById(R.id.btn_ok).performClick();
        assertTrue(Screens.await(() -> Screens.window(NotChargeableView.class) == null));

        // The error goes on: neither shown nor told again.
        app.sendStickyBroadcast(battery(49));
        assertTrue(TestWatch.idleUntil(() -> BatteryHelper.getInstance(app).getBatteryLevel() == 49, 20000));
        WatchHost.settle();
        assertNull(Screens.window(NotChargeableView.class));
        assertEquals(1, TestWatch.requests(WatchHost.backend(), "POST /quickCharge/chargingError"));
    }

    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, STATUS_CHARGE_ERROR)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
    }
}
