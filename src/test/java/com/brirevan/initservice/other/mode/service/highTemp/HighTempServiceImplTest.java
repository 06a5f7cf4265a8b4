package com.brirevan.initservice.other.mode.service.highTemp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.SystemProperties;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.initservice.TestWatch;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.provider.watch.WatchDataBase;
import com.brirevan.initservice.provider.watch.contentObserver.WatchDataObserver;
import com.brirevan.initservice.serve.helper.BatteryHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * High-temperature protection: above the account's warning temperature the watch enters
 * HIGH_TEMP (apps killed, a count-down warning shown), above the shutdown one it asks for
 * shutdown, and it leaves the mode when the temperature is back.
 */
@RunWith(RobolectricTestRunner.class)
public class HighTempServiceImplTest {

    private static void simulate(Application app, boolean on, int temperature) {
        app.sendBroadcast(new Intent("com.brirevan.i3launcher.action.SIMULATE_HIGH_TEMP")
                .putExtra("simulate", on).putExtra("temp", temperature));
    }

    @Test
    public void entersAboveTheWarningTemperatureAndLeavesWhenCool() {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("persist.sys.bt.warn", "450");
        SystemProperties.set("persist.sys.bt.shutdown", "520");
        TestWatch.settle();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 59).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        TestWatch.idleUntil(() -> BatteryHelper.getInstance(app).getBatteryLevel() == 59);
        TestWatch.settle();
        assertEquals(Mode.NORMAL, ModeManager.getInstance().getCurrentMode());

        simulate(app, true, 480);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP));
        TestWatch.idleUntil(() -> !TestWatch.sent("android.intent.action.KILL_APP").isEmpty());
        assertFalse(TestWatch.sent("android.intent.action.KILL_APP").isEmpty());
        assertTrue(SystemProperties.getBoolean("persist.sys.bt.isHighTempe", false));
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        assertEquals(app.getString(R.string.warn_batterytemperature_content), content.getText().toString());

        // Warmer still while the mode is on: above the shutdown temperature it asks for shutdown.
        simulate(app, true, 530);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("android.intent.action.BT_SHUT_DOWN").size() == 1));
        assertEquals(Mode.HIGH_TEMP, ModeManager.getInstance().getCurrentMode());

        simulate(app, false, 0);
        assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
        assertTrue(TestWatch.idleUntil(() -> !TestWatch.sent("android.intent.action.HIGH_TEMPERATURE_END").isEmpty()));
        assertFalse(SystemProperties.getBoolean("persist.sys.bt.isHighTempe", true));

        simulate(app, true, 530);
        assertTrue(TestWatch.idleUntil(() -> TestWatch.sent("android.intent.action.BT_SHUT_DOWN").size() == 2));
        simulate(app, false, 0);
        TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL);
    }

    @Test
    public void theWatchDataWatchersHearTheWatchCoolDown() {
        Application app = RuntimeEnvironment.getApplication();
        SystemProperties.set("persist.sys.bt.warn", "450");
        SystemProperties.set("persist.sys.bt.shutdown", "520");
        TestWatch.settle();
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 59).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300));
        TestWatch.idleUntil(() -> BatteryHelper.getInstance(app).getBatteryLevel() == 59);
        TestWatch.settle();
        // A watcher of the watch data, as the VoLTE reminder waits for the watch to cool down.
        List<Boolean> heard = new CopyOnWriteArrayList<>();
        WatchDataObserver.HighTemperatureChangeListener watcher = heard::add;
        WatchDataBase.addHighTemperatureChangeListener(watcher);
        try {
            simulate(app, true, 480);
            assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.HIGH_TEMP));
            assertTrue(TestWatch.idleUntil(() -> heard.contains(true)));

            // No call to an admin was made while it was hot.
            simulate(app, false, 0);
            assertTrue(TestWatch.idleUntil(() -> ModeManager.getInstance().getCurrentMode() == Mode.NORMAL));
            assertTrue(TestWatch.idleUntil(() -> heard.contains(false)));
        } finally {
            WatchDataBase.removeHighTemperatureChangeListener(watcher);
        }
    }
}
