package com.brirevan.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.TrafficDataStore;
import com.brirevan.i3launcher.TrafficSettings;
import com.brirevan.initservice.TestWatch;
import com.brirevan.traffic.lowtrafficstatus.LowTrafficStatusController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Traffic settings from the server: the pushed cycle day and threshold are saved where the traffic
 * code reads them, and applied to the system's threshold; -1 means unlimited, which also ends
 * low-traffic mode.
 */
@RunWith(RobolectricTestRunner.class)
public class TrafficControlReceiverTest {

    @Test
    public void pushedSettingIsSavedWhereItIsRead() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(TrafficControlReceiver.ACTION_TRAFFIC_SETTING)
                .putExtra("TRAFFIC_BALANCEDATA", 5).putExtra("TRAFFIC_THRESHILD", 300));

        assertTrue(TestWatch.idleUntil(() -> TrafficSettings.resolveCycleDay(app) == 5
                && TrafficSettings.getThreshold(app) == 300
                // Set on the receiver's worker after the threshold is stored.
                && SystemProperties.getInt("persist.sys.cellular.threshold", 0) == 300));
        // The usage queries count from the pushed cycle day.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(TrafficDataStore.getMonthDateTimes(app));
        assertEquals(5, start.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void unlimitedFromTheParentIsSavedAsUnlimitedAndLeavesLowTrafficMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A watch with the traffic feature, in low-traffic mode.
        TestWatch.moduleSwitch(2613, true, null);
        SystemProperties.set("persist.sys.lowtraffic", "true");
        try {
            app.sendBroadcast(new Intent(TrafficControlReceiver.ACTION_TRAFFIC_SETTING)
                    .putExtra("TRAFFIC_BALANCEDATA", 1).putExtra("TRAFFIC_THRESHILD", -1));

            assertTrue(TestWatch.idleUntil(() -> TrafficSettings.getThreshold(app) == Integer.MAX_VALUE));
            assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent(TrafficControlReceiver.ACTION_OPEN_MOBILE_DATA).isEmpty()));
        } finally {
            TestWatch.clearSwitches();
            // The low-traffic controller lives for the process.
            ReflectionHelpers.<AtomicReference<?>>getStaticField(LowTrafficStatusController.class, "INSTANCE").set(null);
        }
    }
}
