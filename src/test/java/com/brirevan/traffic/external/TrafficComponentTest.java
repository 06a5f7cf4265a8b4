package com.brirevan.traffic.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.TrafficSettings;
import com.brirevan.initservice.TestWatch;
import com.brirevan.systemui.pop.serve.SimTipServe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Traffic init: the traffic component the app registers at start re-applies the watch's traffic
 * settings when the SIM card changes: the warning and the closed-network flag are cleared, the
 * saved threshold goes to the system, and mobile data is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficComponentTest {

    @Test
    public void simChangeReappliesTheTrafficSettings() {
        Application app = RuntimeEnvironment.getApplication();
        TrafficSettings.saveThreshold(app, 300);
        TrafficSettings.saveWarningByte(app, true);
        SystemProperties.set("persist.sys.trafclosenet", "true");

        SimTipServe.getInstance(app).new SimChangeReceiver().onReceive(app, new Intent("com.brirevan.action.sim.change"));

        assertFalse(TrafficSettings.isWarningByte(app));
        assertFalse(SystemProperties.getBoolean("persist.sys.trafclosenet", true));
        assertTrue(TestWatch.idleUntil(() -> SystemProperties.getInt("persist.sys.cellular.threshold", 0) == 300));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("com.brirevan.android.OPEN_MOBILE_DATA").isEmpty()));
        assertEquals(1, TestWatch.sent("com.brirevan.android.OPEN_MOBILE_DATA").size());
    }
}
