package com.brirevan.systemui.pop.layout;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.AppResources14;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;
import com.brirevan.systemui.pop.PopWindowManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Network problem notice: when the bind-number check can't reach the server, the notice says so;
 * "I know" opens the settings app's Wi-Fi screen and the notice goes.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkUnAvailableLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void iKnowOpensWifiSettings() throws Exception {
        Home.start();
        PopWindowManager.getInstance(app).showNetworkUnAvailable(false);
        assertTrue(Screens.await(() -> Screens.window(NetworkUnAvailableLayout.class) != null));

        Screens.window(NetworkUnAvailableLayout.class).findViewById(AppResources14.IdRes.btn_i_know_un_available).performClick();

        Intent wifi = shadowOf(app).getNextStartedActivity();
        assertEquals("com.brirevan.setting.module.wifi.view.WifiSettingActivity", wifi.getComponent().getClassName());
        assertTrue(wifi.getBooleanExtra("jump_connect_wifi", false));
        assertTrue(Screens.await(() -> Screens.window(NetworkUnAvailableLayout.class) == null));
    }
}
