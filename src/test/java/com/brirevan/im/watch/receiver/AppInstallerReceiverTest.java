package com.brirevan.im.watch.receiver;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brirevan.im.ImTestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The IM subscriber registry: installing, replacing and removing a package (the system's package
 * broadcasts) adds, reads again and drops its entry, by its "PKG.im.data" receiver and its
 * SYNC_MSG_TYPE meta-data.
 */
@RunWith(RobolectricTestRunner.class)
public class AppInstallerReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ImTestHost.packageBroadcasts();
    }

    @After
    public void tearDown() throws Exception {
        for (String pkg : new String[]{"com.example.sub", "com.example.plain"}) {
            AppInstallerReceiver.getInstalledApps().remove(pkg);
        }
    }

    private void packageBroadcast(String action, String pkg) {
        app.sendBroadcast(new Intent(action, Uri.parse("package:" + pkg)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void installedSubscriberIsListedWithItsTypesUntilRemoved() {
        ImTestHost.installSubscriber("com.example.sub", "[1,,2]");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.sub");

        AppInstallerReceiver.InstalledAppInfo info = AppInstallerReceiver.getInstalledApps().get("com.example.sub");
        assertEquals(Arrays.asList("1", "2"), info.syncMsgTypes);
        assertEquals(1, info.receivers.size());

        packageBroadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.sub");
        assertFalse(AppInstallerReceiver.getInstalledApps().containsKey("com.example.sub"));
    }

    @Test
    public void packageWithoutTypesOrWithMalformedTypesIsNotListed() {
        ImTestHost.installSubscriber("com.example.plain", "1,2");
        packageBroadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.plain");
        assertFalse(AppInstallerReceiver.getInstalledApps().containsKey("com.example.plain"));

        ImTestHost.installSubscriber("com.example.plain", "[all]");
        packageBroadcast(Intent.ACTION_PACKAGE_REPLACED, "com.example.plain");
        assertTrue(AppInstallerReceiver.getInstalledApps().get("com.example.plain").syncMsgTypes.contains("all"));
    }
}
