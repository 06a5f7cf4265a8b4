package com.brirevan.systemui.statusbar.notification;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemProperties;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.R;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A notification posted while the home screen shows the clock appears on the clock page. */
@RunWith(RobolectricTestRunner.class)
public class NotificationListenerTest {

    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder all = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }

    private HomeActivity home;
    private NotificationListener listener;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        controller.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        home = controller.get();
        listener = Robolectric.buildService(NotificationListener.class).create().get();
    }

    private void post() {
        Notification message = new Notification.Builder(home, "1024").setSmallIcon(R.drawable.ic_push_official_news_small)
                .setContentTitle("Mum").setContentText("Come home for dinner").setTicker("Mum: Come home for dinner").build();
        listener.onNotificationPosted(new StatusBarNotification("com.brirevan.weichat", "com.brirevan.weichat", 7, null,
                Process.myUid(), Process.myPid(), message, Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    @Test
    public void atTheLockScreenANotificationPopsUp() {
        post();

        // Looked at as it slides in: it slides out again after about 3 s.
        PopNotificationView pop = null;
        for (int task = 0; task < 100 && pop == null; task++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            for (View window : ((ShadowWindowManagerImpl) Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
                if (window instanceof PopNotificationView) {
                    pop = (PopNotificationView) window;
                }
            }
        }
        assertTrue(text(pop), text(pop).contains("Come home for dinner"));
    }

    @Test
    public void unlockedOnTheClockTheNotificationShowsOnThePage() {
        // The lock screen is gone (the keyguard clears its attach flag when the user unlocks).
        SystemProperties.set("sys.unlock.attach", "false");

        post();
        ShadowLooper.idleMainLooper();

        View clockNotification = home.findViewById(R.id.cnl_clock_notification);
        assertEquals(View.VISIBLE, clockNotification.getVisibility());
        assertTrue(text(clockNotification), text(clockNotification).contains("Come home for dinner"));
    }
}
