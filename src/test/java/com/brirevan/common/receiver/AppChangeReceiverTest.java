package com.brirevan.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * App install, removal and download events reach the launcher's listeners; installing or removing
 * the friend or class app is announced to the watch's other apps; an update is no new app.
 */
@RunWith(RobolectricTestRunner.class)
public class AppChangeReceiverTest {

    @After
    public void tearDown() {
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppChangeReceiver.class, "instance")).set(null);
    }

    @Test
    public void packageEventsReachTheListeners() {
        Application app = RuntimeEnvironment.getApplication();
        ((AtomicReference<?>) ReflectionHelpers.getStaticField(AppChangeReceiver.class, "instance")).set(null);
        List<String> events = new ArrayList<>();
        AppChangeReceiver.getInstance(app).addCallback(new AppChangeReceiver.EmptyCallback() {
            @Override
            public void onPackageAdded(String packageName) {
                events.add("added " + packageName);
            }

            @Override
            public void onPackageRemoved(String packageName) {
                events.add("removed " + packageName);
            }

            @Override
            public void onWebAppAdded(String name, String packageName, String url, int versionCode) {
                events.add("web " + name + " " + url + " " + versionCode);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();

        send(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.brirevan.grade")));
        send(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.brirevan.music"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        send(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.brirevan.bleaddfriend")));
        send(app, new Intent("com.brirevan.appupdate.intent.action.WEB_APP_ADDED", Uri.parse("package:web.game"))
                .putExtra("name", "WebGame").putExtra("url", "http://game.example/").putExtra("versionCode", 3));

        assertEquals("[added com.brirevan.grade, removed com.brirevan.bleaddfriend, web WebGame http://game.example/ 3]",
                events.toString());
        List<String> announced = new ArrayList<>();
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if ("com.brirevan.action_ble_add_friend_or_grade_status".equals(sent.getAction())) {
                announced.add(sent.getStringExtra("packageName") + " " + sent.getBooleanExtra("isInstall", false));
            }
        }
        assertEquals("[com.brirevan.grade true, com.brirevan.bleaddfriend false]", announced.toString());
    }

    private static void send(Application app, Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
