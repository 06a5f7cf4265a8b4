package com.brirevan.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.SystemProperties;

import com.brirevan.i3launcher.TrafficDataStore;
import com.brirevan.i3launcher.TrafficSettings;
import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/**
 * Traffic settings from the server: the pushed cycle day and threshold are saved where the traffic
 * code reads them, and applied to the system's threshold.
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
}
