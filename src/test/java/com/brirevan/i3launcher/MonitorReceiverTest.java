package com.brirevan.i3launcher;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Monitor test hook: com.brirevan.test.monitor.start/stop start and stop every registered monitor
 * and publish the state in sys.monitor.state.running.
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorReceiverTest {

    private static class CountingMonitor extends BaseMonitor {
        int starts;
        int stops;

        @Override
        public void start() {
            starts++;
        }

        @Override
        public void stop() {
            stops++;
        }

        @Override
        public String getName() {
            return "counting";
        }
    }

    @Test
    public void startAndStopActionsSwitchAllMonitors() {
        Application app = RuntimeEnvironment.getApplication();
        CountingMonitor monitor = new CountingMonitor();
        monitor.init(app);
        MonitorManager.getInstance().addMonitor(monitor);
        MonitorReceiver receiver = new MonitorReceiver();

        receiver.onReceive(app, new Intent(MonitorReceiver.ACTION_MONITOR_START));
        assertEquals(1, monitor.starts);
        assertEquals("true", SystemProperties.get(MonitorReceiver.PROPERTY_MONITOR_RUNNING, ""));

        receiver.onReceive(app, new Intent(MonitorReceiver.ACTION_MONITOR_STOP));
        assertEquals(1, monitor.stops);
        assertEquals("false", SystemProperties.get(MonitorReceiver.PROPERTY_MONITOR_RUNNING, ""));
    }
}
