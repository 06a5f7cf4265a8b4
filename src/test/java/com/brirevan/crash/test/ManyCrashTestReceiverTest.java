package com.brirevan.crash.test;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirevan.common.resource.exception.TestCrashReceiver;
import com.brirevan.crash.CrashService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The crash test hooks sent over adb: the launcher's hook starts the crash monitor (type 17); the
 * crash receiver crashes whatever it gets.
 */
@RunWith(RobolectricTestRunner.class)
public class ManyCrashTestReceiverTest {

    @Test
    public void hookStartsTheCrashService() {
        Application app = RuntimeEnvironment.getApplication();
        // start-up registers the hook
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearStartedServices();

        app.sendBroadcast(new Intent(app.getPackageName() + ".ManyCrash").putExtra("type", 17));
        shadowOf(Looper.getMainLooper()).idle();

        // The start-up's own services (keep-alive) may start meanwhile.
        Intent service = null;
        for (Intent started : shadowOf(app).getAllStartedServices()) {
            if (started.getComponent() != null
                    && CrashService.class.getName().equals(started.getComponent().getClassName())) {
                service = started;
            }
        }
        assertNotNull(service);
        assertTrue(service.getLongExtra("elapsedRealtime", -1) >= 0);
    }

    @Test(expected = ArithmeticException.class)
    public void crashReceiverCrashes() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent().setClass(app, TestCrashReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
