package com.brirevan.keyguard.aod;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.brirevan.systemui.Home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Always-on display: on a watch with the AOD hardware whose settings app offers AOD, the lock
 * screen's start registers the AOD receiver (close alarm, burn-in shift); elsewhere it doesn't.
 * Entering AOD itself waits for the watch's dream manager (its AOD callback), which this host
 * lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class XtcAodReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void aodReceiverOnlyWithAodHardwareAndSettings() throws Exception {
        Home.start();
        assertFalse(aodReceiverRegistered());
        Home.stop();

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
