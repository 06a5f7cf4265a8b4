package com.brirevan.i3launcher;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.systemui.Home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: Robolectric hosts the app. The Application comes from the manifest, then
 * -Dstart names what to start: an intent action (default: MAIN with the HOME category) or a
 * component class (activity, service, receiver or provider). It prints what the screen shows and
 * saves a screenshot under target/; -Dswipe=up swipes up the activity's screen first, -Dpress=long
 * long-presses its middle.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The watch grants a system app every permission its manifest asks for.
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (permissions != null) {
            shadowOf(app).grantPermissions(permissions);
        }
        System.out.println("start: application " + app.getClass().getName());
        String what = System.getProperty("start", Intent.ACTION_MAIN);
        if (what.isEmpty()) {
            what = Intent.ACTION_MAIN;
        }
        Intent intent;
        String className;
        String last = what.substring(what.lastIndexOf('.') + 1);
        if (what.contains(".action.") || what.equals(Intent.ACTION_MAIN) || !Character.isUpperCase(
                last.charAt(0)) || last.matches("[A-Z0-9_]+")) {
            intent = new Intent(what);
            if (Intent.ACTION_MAIN.equals(what)) {
                intent.addCategory(Intent.CATEGORY_HOME);
            }
            intent.setPackage(app.getPackageName());
            putExtras(intent);
            List<ResolveInfo> activities = app.getPackageManager().queryIntentActivities(intent, 0);
            if (activities.isEmpty()) {
                System.out.println("start: no activity for " + what + ", sending it as a broadcast");
                if (Intent.ACTION_BATTERY_CHANGED.equals(what)) {
                    // As the system sends it: sticky, so a receiver registered later gets it too.
                    app.sendStickyBroadcast(intent);
                } else {
                    app.sendBroadcast(intent);
                }
                shadowOf(Looper.getMainLooper()).idle();
                WatchHost.settle();
                return;
            }
            className = activities.get(0).activityInfo.name;
        } else {
            className = what;
            intent = new Intent();
            putExtras(intent);
        }
        intent.setClassName(app.getPackageName(), className);
        Class<?> cls;
        try {
            cls = Class.forName(className);
        } catch (ClassNotFoundException e) {
            System.out.println("start: can't start " + className + ": it is not in the build yet");
            return;
        }
        if (Activity.class.isAssignableFrom(cls)) {
            int launches = Home.launches();
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup();
            // As on the watch: the window gets the focus, and the first seconds pass.
            controller.windowFocusChanged(true);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            if (cls == HomeActivity.class && !HomeActivity.simpleMode) {
                // The home screen shows once its boot loading has ended (simple mode has none).
                Home.awaitLaunch(launches);
            }
            Activity activity = controller.get();
            WatchHost.settle();
            if ("up".equals(System.getProperty("swipe"))) {
                // -Dswipe=up: a finger swipes up from the bottom edge (on the clock page: the pull-up
                // card panel), and what it opens loads for 3 s
                Jobs.swipeUp(activity);
                long end = System.currentTimeMillis() + 3000;
                Jobs.idleUntil(() -> System.currentTimeMillis() > end);
            }
            if ("long".equals(System.getProperty("press"))) {
                // -Dpress=long: a finger's long press on the middle of the screen (on the clock page:
                // the watch-face picker), and what it opens loads for 3 s
                Jobs.longPress(activity);
                long end = System.currentTimeMillis() + 3000;
                Jobs.idleUntil(() -> System.currentTimeMillis() > end);
            }
            show(activity.getWindow().getDecorView(), cls.getSimpleName());
        } else if (Service.class.isAssignableFrom(cls)) {
            // As the system does: the service is created and its onStartCommand runs on the main looper.
            app.startService(intent);
            shadowOf(Looper.getMainLooper()).idle();
            WatchHost.settle();
            System.out.println("start: service " + className + " started");
        } else if (BroadcastReceiver.class.isAssignableFrom(cls)) {
            ((BroadcastReceiver) cls.getDeclaredConstructor().newInstance()).onReceive(app, intent);
            shadowOf(Looper.getMainLooper()).idle();
            WatchHost.settle();
            System.out.println("start: receiver " + className + " received " + intent);
        } else if (ContentProvider.class.isAssignableFrom(cls)) {
            ContentProvider provider = Robolectric.buildContentProvider(
                    cls.asSubclass(ContentProvider.class)).create().get();
            System.out.println("start: provider " + className + " created, type of its root: "
                    + provider.getType(Uri.parse("content://" + className)));
        } else {
            System.out.println("start: " + className + " is no component");
        }
    }

    /** -Dextra.NAME=VALUE: an int, a boolean (true/false) or else a string extra of the intent. */
    private static void putExtras(Intent intent) {
        for (String key : System.getProperties().stringPropertyNames()) {
            if (!key.startsWith("extra.")) {
                continue;
            }
            String name = key.substring("extra.".length());
            String value = System.getProperty(key);
            if (value.matches("-?\\d{1,9}")) {
                intent.putExtra(name, Integer.parseInt(value));
            } else if (value.equals("true") || value.equals("false")) {
                intent.putExtra(name, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(name, value);
            }
        }
    }

    private static void show(View root, String name) throws Exception {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        System.out.println("start: the screen shows:" + text);
        int width = root.getWidth() > 0 ? root.getWidth() : 320;
        int height = root.getHeight() > 0 ? root.getHeight() : 360;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target", "screen-" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("start: screenshot " + file.getAbsolutePath());
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), text);
            }
        }
    }
}
