package com.brirevan.i3launcher;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Notification;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.brirevan.systemui.statusbar.notification.NotificationListener;
import com.brirevan.systemui.statusbar.notification.PopNotificationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * A notification the system posts while the home screen runs pops up over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class NotificationServiceTest {

    private static boolean popShown() {
        for (View view : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (view instanceof PopNotificationView
                    || view instanceof android.view.ViewGroup && find((android.view.ViewGroup) view)) {
                return true;
            }
        }
        return false;
    }

    private static boolean find(android.view.ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof PopNotificationView
                    || (child instanceof android.view.ViewGroup && find((android.view.ViewGroup) child))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void postedNotificationPopsUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Jobs.install("com.example.chat", "com.example.chat.Main");
        Jobs.home();
        NotificationListener listener = Robolectric.buildService(NotificationListener.class).create().get();
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.sym_def_app_icon)
                .setContentTitle("Mum").setContentText("Dinner is ready").build();

        listener.onNotificationPosted(new StatusBarNotification("com.example.chat", "com.example.chat", 7, null,
                Process.myUid(), 0, 0, notification, Process.myUserHandle(), System.currentTimeMillis()));

        assertTrue("notification pops up", Jobs.stepUntil(NotificationServiceTest::popShown));
    }
}
