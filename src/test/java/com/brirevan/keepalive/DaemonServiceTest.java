package com.brirevan.keepalive;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Binder;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Keep-alive: on create the daemon binds every service that declares the keep-alive action.
 */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void bindsDeclaredKeepAliveService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo keepAlive = new ResolveInfo();
        keepAlive.serviceInfo = new ServiceInfo();
        keepAlive.serviceInfo.packageName = "com.example.alive";
        keepAlive.serviceInfo.name = "com.example.alive.KeepAliveService";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.brirevan.daemon.action.KEEP_ALIVE"), keepAlive);
        // The other app's service answers the bind with its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(
                "com.example.alive", "com.example.alive.KeepAliveService"), new Binder());

        int before = shadowOf(app).getBoundServiceConnections().size();

        // As the app's start-up task starts it; the watch creates it once.
        app.startService(new Intent(app, DaemonService.class));
        shadowOf(Looper.getMainLooper()).idle();

        // The binding runs on the io scheduler.
        long deadline = System.currentTimeMillis() + 5000;
        while (shadowOf(app).getBoundServiceConnections().size() == before
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        Thread.sleep(200);
        assertEquals(before + 1, shadowOf(app).getBoundServiceConnections().size());
    }
}
