package com.brirevan.i3launcher.charge.play.receiver;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.brirevan.i3launcher.ActionHandler;
import com.brirevan.i3launcher.ChargePlayManager;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.develop.kill.ForbidListener;
import com.brirevan.i3launcher.host.WatchHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * Plugging in fetches the apps the parent lets play while charging; when charging begins the
 * launcher stops the other apps and spares those.
 */
@RunWith(RobolectricTestRunner.class)
public class ChargePlayReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    @After
    public void noChargePlayApps() {
        ReflectionHelpers.setStaticField(ChargePlayManager.class, "instance", null);
        ForbidListener.Instance.setChargePlayAppList(new ArrayList<>());
        WatchHost.backend().clear();
    }

    @Test
    public void pluggingInFetchesTheAppsThatMayPlayWhileCharging() throws Exception {
        WatchHost.backend().answer("/appstore/app/getAppAudioSwitchList", "[{\"packageName\":\"com.example.radio\"}]");

        app.sendBroadcast(new Intent("android.intent.action.ACTION_POWER_CONNECTED"));
        assertNotNull(WatchHost.awaitRequest("GET /appstore/app/getAppAudioSwitchList"));
        Set<String> allowed = ReflectionHelpers.getField(ForbidListener.Instance, "chargerPlayList");
        for (long end = System.currentTimeMillis() + 30_000; allowed.isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }

        ShadowActivityManager am = shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE));
        am.setProcesses(Arrays.asList(process("com.example.radio"), process("com.example.game")));
        // charging has begun (ChargingStatusPresenter)
        SingletonRegistry.get(ActionHandler.class).handleActionFlags(app, false, true);
        assertTrue(am.isPackageForceStopped("com.example.game"));
        assertFalse(am.isPackageForceStopped("com.example.radio"));
    }

    private static ActivityManager.RunningAppProcessInfo process(String packageName) {
        return new ActivityManager.RunningAppProcessInfo(packageName, 0, new String[]{packageName});
    }
}
