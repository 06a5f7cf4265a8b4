package com.brirevan.keepalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Looper;

import com.brirevan.initservice.TestWatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Keep-alive: on create the daemon binds every service that declares the keep-alive action; a
 * partner app installed later is bound when it is added, and one already bound is not bound again.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Installs an app whose service declares the keep-alive action and answers binds. */
    private void partner(String pkg) {
        ResolveInfo keepAlive = new ResolveInfo();
        keepAlive.serviceInfo = new ServiceInfo();
        keepAlive.serviceInfo.packageName = pkg;
        keepAlive.serviceInfo.name = pkg + ".KeepAliveService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.brirevan.daemon.action.KEEP_ALIVE"), keepAlive);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(pkg, pkg + ".KeepAliveService"), new Binder());
    }

    private int bound() {
        return shadowOf(app).getBoundServiceConnections().size();
    }

    @Test
    public void bindsDeclaredKeepAliveService() throws Exception {
        partner("com.example.alive");
        int before = bound();

        // As the app's start-up task starts it; the watch creates it once.
        app.startService(new Intent(app, DaemonService.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The binding runs on the io scheduler.
        assertTrue(TestWatch.idleUntil(() -> bound() > before));
        Thread.sleep(200);
        assertEquals(before + 1, bound());
    }

    @Test
    public void partnerInstalledLaterIsBoundAndBoundOnesAreNotBoundAgain() throws Exception {
        partner("com.example.alive");
        int before = bound();
        app.startService(new Intent(app, DaemonService.class));
        assertTrue(TestWatch.idleUntil(() -> bound() > before));

        partner("com.example.later");
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.later")));

        assertTrue(TestWatch.idleUntil(() -> bound() > before + 1));
        Thread.sleep(200);
        TestWatch.settle();
        assertEquals(before + 2, bound());
    }

    @Test
    public void aDestroyedDaemonBindsNoMoreOnTheHour() throws Exception {
        TestWatch.fastTimers();
        try {
            partner("com.example.alive");
            Robolectric.buildService(DaemonService.class).create().destroy();
            // the start's own bind is done before the hour's partner comes
            assertTrue(TestWatch.idleUntil(() -> bound() > 0));
            partner("com.example.later");
            int before = bound();

            TestWatch.advance(3600);
            Thread.sleep(200);
            TestWatch.settle();
            assertEquals(before, bound());
        } finally {
            TestWatch.realTimers();
        }
    }
}
