package com.brirevan.initservice.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.brirevan.i3launcher.ServerUrls;
import com.brirevan.initservice.TestWatch;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Captive-portal URLs: a watch whose user accepted the permissions at the start points the
 * system's captive-portal checks at the watch's own server.
 */
@RunWith(RobolectricTestRunner.class)
public class WiFICaptivePortalTest {

    @BeforeClass
    public static void permissionsAccepted() {
        // The firmware keeps the user's acceptance; the start reads it.
        System.setProperty("prop.persist.sys.cta.permission", "true");
    }

    @AfterClass
    public static void forget() {
        System.clearProperty("prop.persist.sys.cta.permission");
    }

    @Test
    public void startPointsTheCaptivePortalChecksAtTheServer() {
        Application app = RuntimeEnvironment.getApplication();
        String portal = ServerUrls.getServerUrl(app) + "rsa/hijack/wifi";
        assertTrue(TestWatch.idleUntil(() -> portal.equals(Settings.Global.getString(app.getContentResolver(),
                "captive_portal_fallback_url"))));
        assertEquals(portal, Settings.Global.getString(app.getContentResolver(), "captive_portal_http_url"));
        assertEquals(portal, Settings.Global.getString(app.getContentResolver(), "captive_portal_https_url"));
        assertEquals(portal, Settings.Global.getString(app.getContentResolver(), "captive_portal_fallback_url"));
    }
}
