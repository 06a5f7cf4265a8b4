package com.brirevan.systemui.pop;

import android.app.Application;
import android.content.Intent;

import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.module.bindguide.BindingActivity;
import com.brirevan.systemui.Home;
import com.brirevan.systemui.Screens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activation guide: when the settings app has connected the watch's Wi-Fi for binding, the guide
 * moves on: an unbound watch that has consented goes to the QR binding page, a watch past the
 * bind-success page goes to the welcome page.
 */
@RunWith(RobolectricTestRunner.class)
public class BindBroadcastReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        Home.stop();
        // The consent flag is kept per process once read.
        ReflectionHelpers.setStaticField(CtaPermissions.class, "ctaPermission", false);
    }

    private int guidePageAfterWifiConnected(int step) throws Exception {
        LauncherPrefs.setGuideType(app, step);
        assertTrue(Screens.await(() -> LauncherPrefs.getGuideType(app) == step));
        Home.start();
        shadowOf(app).clearNextStartedActivities();

        app.sendBroadcast(new Intent("com.brirevan.setting.binding_wifi_conn"));

        assertTrue(Screens.await(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(BindingActivity.class.getName(), page.getComponent().getClassName());
        return page.getIntExtra("guide_type", -1);
    }

    @Test
    public void unboundWatchGoesToQrBinding() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "false");
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");

        assertEquals(3, guidePageAfterWifiConnected(2));
    }

    @Test
    public void afterBindSuccessGoesToWelcome() throws Exception {
        ShadowSystemProperties.override("persist.sys.bindstatus", "true");

        assertEquals(6, guidePageAfterWifiConnected(4));
    }
}
