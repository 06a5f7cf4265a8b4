package com.brirevan.smartpowersave.heat;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.i3launcher.SpsUtil;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.ultraframework.os.SystemProperties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * Smart power saving when the account is ready: power saving is forced off, and the watch takes
 * the user's smart-power setting from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SpsReceiverTest {

    @After
    public void tearDown() {
        WatchHost.backend().clear();
    }

    @Test
    public void accountReadyTakesTheUsersSettingAndForcesSavingOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowSystemProperties.override("persist.sys.watch.id", "W777");
        ShadowSystemProperties.override("persist.sys.sps.status", "true");
        WatchHost.backend().answer("/watch-func/endurance/getSetting", "{\"smartPowerSaveSwitch\":0}");
        assertTrue(SpsUtil.getUserSwitch(app));

        app.sendBroadcast(new Intent("com.brirevan.initservice.action.INIT_SUCCESS"));

        String request = WatchHost.awaitRequest("POST /watch-func/endurance/getSetting");
        assertTrue(request, request.contains("\"watchId\":\"W777\""));
        for (int i = 0; i < 100 && SpsUtil.getUserSwitch(app); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertFalse(SpsUtil.getUserSwitch(app));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SystemProperties.getBoolean("persist.sys.sps.status", true));
    }
}
