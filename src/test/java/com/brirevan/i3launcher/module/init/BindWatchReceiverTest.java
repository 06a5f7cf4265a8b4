package com.brirevan.i3launcher.module.init;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import com.brirevan.i3launcher.LauncherPrefs;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The first bind of the watch, as initservice announces it: while the home screen's contact and
 * app pages are up, the launcher clears the lock password, turns airplane mode off and posts the
 * guide notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BindWatchReceiverTest {

    private static final String FIRST_BIND = "com.brirevan.initservice.action.FIRST_BIND_WATCH";

    private Application app;

    @Before
    public void setUp() throws Exception {
        // The receiver is a process singleton; this test's process starts without one.
        ReflectionHelpers.setStaticField(BindWatchReceiver.class, "instance", null);
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        LauncherPrefs.setScreenPassword(app, "1234");
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(BindWatchReceiver.class, "instance", null);
    }

    private void startHome() {
        Robolectric.buildActivity(HomeActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void firstBind() throws InterruptedException {
        app.sendBroadcast(new Intent(FIRST_BIND));
        for (long end = System.currentTimeMillis() + 30_000; Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0 && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void firstBindClearsThePasswordAndAirplaneModeAndGuides() throws Exception {
        startHome();

        firstBind();

        assertEquals("", LauncherPrefs.getScreenPassword(app));
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(9001));
    }

    @Test
    public void withoutTheHomePagesTheBindIsNotHandled() throws Exception {
        app.sendBroadcast(new Intent(FIRST_BIND));
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);

        assertEquals("1234", LauncherPrefs.getScreenPassword(app));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(notifications).getNotification(9001));
    }
}
