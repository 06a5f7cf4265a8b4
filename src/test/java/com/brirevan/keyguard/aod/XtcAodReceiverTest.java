package com.brirevan.keyguard.aod;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.service.dreams.IDreamManager;
import android.service.dreams.WatchDreamManager;

import com.brirevan.systemui.Home;
import com.brirevan.ultraframework.aod.AodModeEventManager;
import com.brirevan.systemui.Screens;

import org.junit.After;

import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Always-on display: on a watch with the AOD hardware whose settings app offers AOD, the lock
 * screen's start registers the AOD receiver (close alarm, burn-in shift); when the watch dozes its
 * dream manager reports AOD and the analog AOD clock shows, until the close alarm pauses it.
 * Elsewhere there is no AOD.
 */
@RunWith(RobolectricTestRunner.class)
public class XtcAodReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone timeZone = TimeZone.getDefault();

    @After
    public void tearDown() {
        TimeZone.setDefault(timeZone);
        Home.stop();
        Screens.forget(AodModeEventManager.class, "sInstance");
    }

    @Test
    public void noAodReceiverWithoutTheHardware() throws Exception {
        Home.start();

        assertFalse(aodReceiverRegistered());
    }

    @Test
    public void dozingShowsTheAodClockAndTheCloseAlarmPausesIt() throws Exception {
        // The watch's dream manager, the AOD switch on and a charged battery.
        WatchDreamManager dreams = new WatchDreamManager();
        ShadowServiceManager.addBinderService("dreams", IDreamManager.class, dreams);
        Screens.forget(AodModeEventManager.class, "sInstance");
        ShadowSystemProperties.override("persist.sys.aod.switch.status", "true");
        // Daytime on the watch (AOD rests from 22:00 to 06:00).
        int utcHour = java.util.Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(java.util.Calendar.HOUR_OF_DAY);
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", ((10 - utcHour + 36) % 24) - 12)));
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.xtc.aod", true);
        PackageInfo settings = new PackageInfo();
        settings.packageName = "com.brirevan.setting";
        settings.applicationInfo = new ApplicationInfo();
        settings.applicationInfo.packageName = settings.packageName;
        settings.applicationInfo.metaData = new Bundle();
        settings.applicationInfo.metaData.putBoolean("support_aod", true);
        shadowOf(app.getPackageManager()).installPackage(settings);
        Home.start();
        assertTrue(aodReceiverRegistered());

        dreams.enterAod();
        assertTrue(Screens.await(() -> Screens.window(PointerClockAodLayout.class) != null));

        app.sendBroadcast(new Intent("ACTION_CLOSE_A0D_DISPLAY_ALARM"));
        assertTrue(Screens.await(() -> Screens.window(PointerClockAodLayout.class) == null));
    }

    private boolean aodReceiverRegistered() {
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver receiver = wrapper.getBroadcastReceiver();
            if (receiver instanceof XtcAodReceiver
                    && wrapper.getIntentFilter().hasAction("ACTION_LOOP_MOVE_5_PIXEL_IN_AOD")) {
                return true;
            }
        }
        return false;
    }
}
