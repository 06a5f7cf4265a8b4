package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.brirevan.initservice.event.InitServiceEvent;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Remote and scheduled power commands: the power-off service's shutdown reaches the home screen,
 * which tells the user before the watch shuts down; a watch on its charger stays on; the insert-SIM
 * command tells the user before the watch reboots.
 */
@RunWith(RobolectricTestRunner.class)
public class ShutdownTipLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Home.start();
    }

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void shutdownIsAnnounced() throws Exception {
        EventBus.getDefault().post(new InitServiceEvent(1));

        assertTrue(Screens.await(() -> Screens.window(ShutdownTipLayout.class) != null));
        assertEquals("[The watch is shutting down]", Screens.text(Screens.window(ShutdownTipLayout.class)));
    }

    @Test
    public void insertSimRebootIsAnnounced() throws Exception {
        EventBus.getDefault().post(new InitServiceEvent(3));

        assertTrue(Screens.await(() -> Screens.window(InsertSimTipLayout.class) != null));
        assertEquals("[Insert a SIM card first]", Screens.text(Screens.window(InsertSimTipLayout.class)));
    }

    @Test
    public void chargingWatchStaysOn() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 50)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        assertTrue(Screens.await(() -> BatteryHelper.getInstance(app).isPluggedIn()));

        EventBus.getDefault().post(new InitServiceEvent(1));
        Screens.idle(java.time.Duration.ofMillis(500));

        assertNull(Screens.window(ShutdownTipLayout.class));
    }
}
