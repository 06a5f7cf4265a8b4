package com.brirevan.traffic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.brirevan.i3launcher.NetSpeedMonitor;
import com.brirevan.i3launcher.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/**
 * Net-speed overlay (debug): with persist.sys.netspeed=show the home screen starts the service,
 * which shows the download and upload speed over every screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NetSpeedServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The app's last start of the net-speed service, or null. */
    private Intent started() {
        Intent found = null;
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && NetSpeedService.class.getName().equals(intent.getComponent().getClassName())) {
                found = intent;
            }
        }
        return found;
    }

    @Test
    public void overlayShowsTheLiveSpeed() throws Exception {
        ShadowSystemProperties.override("persist.sys.netspeed", "show");
        NetSpeedMonitor.startServiceIfEnabled(app);
        Intent start = started();
        assertNotNull(start);

        shadowOf(Looper.getMainLooper()).idle();
        WindowManager windows = app.getSystemService(WindowManager.class);
        List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews();
        assertEquals(1, views.size());
        TextView rx = views.get(0).findViewById(R.id.net_speed_rx);

        // Traffic flows; the next sample, 2 s on, shows it.
        Thread.sleep(100);
        ShadowTrafficStats.setTotalRxBytes(1 << 20);
        String before = rx.getText().toString();
        for (int i = 0; i < 50 && rx.getText().toString().equals(before); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(600);
        }
        assertTrue(rx.getText().toString(), rx.getText().toString().startsWith("Rx:")
                && !rx.getText().toString().equals("Rx:0 B/s"));

        app.stopService(start);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(views.isEmpty() || views.get(0).getParent() == null);
    }

    @Test
    public void nothingStartsWithoutTheSetting() {
        NetSpeedMonitor.startServiceIfEnabled(app);
        assertNull(started());
    }
}
