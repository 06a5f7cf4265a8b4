package com.brirevan.keyguard.watchloss;

import android.app.Application;
import android.content.Intent;

import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import static org.junit.Assert.assertTrue;

/**
 * Lost-watch mode: when the parent reports the watch lost, the settings app marks it and tells
 * the launcher, which covers the screen with the lost-watch notice; when the mark is lifted the
 * notice goes.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLossLayoutTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
    }

    @Test
    public void lossCoversTheScreenUntilLifted() throws Exception {
        Home.start();

        ShadowSystemProperties.override("persist.sys.watchlossstatus", "true");
        app.sendBroadcast(new Intent("com.brirevan.setting.WATCH.LOSS").putExtra("com.brirevan.setting.extra.STATE", true));
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) != null));

        ShadowSystemProperties.override("persist.sys.watchlossstatus", "false");
        app.sendBroadcast(new Intent("com.brirevan.setting.WATCH.LOSS").putExtra("com.brirevan.setting.extra.STATE", false));
        assertTrue(Screens.await(() -> Screens.window(WatchLossLayout.class) == null));
    }
}
