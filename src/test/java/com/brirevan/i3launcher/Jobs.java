package com.brirevan.i3launcher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the launcher job tests share: idling the main looper while background work runs, and the
 * broadcasts the app sent.
 */
public final class Jobs {

    private Jobs() {
    }

    /**
     * The home screen as the watch starts it: every permission of the manifest granted (a system
     * app), then HomeActivity by the HOME intent.
     */
    public static HomeActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A finger swipes up the screen from its bottom edge (on the clock page: the pull-up drawer
     * opens); the drawer settles as its scroll is drawn, one frame after the scroll's time is up.
     */
    public static void swipeUp(Activity activity) {
        View root = activity.getWindow().getDecorView();
        int x = root.getWidth() / 2;
        int bottom = root.getHeight() - 1;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 10, MotionEvent.ACTION_MOVE, x,
                    bottom - step * bottom / 10, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * A finger presses the middle of the screen for 700 ms and lifts (on the clock page: the
     * watch-face picker opens); the long press is timed on the wall clock and fires from the looper.
     */
    public static void longPress(Activity activity) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        float x = root.getWidth() / 2f;
        float y = root.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        Thread.sleep(700);
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        root.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /**
     * Idles the main looper until the condition holds, for at most 30 s (a loaded machine runs the
     * app's threads slowly).
     */
    public static boolean idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /**
     * Runs the main looper's tasks one at a time until the condition holds, for what a short-lived
     * window shows between two tasks (at most 30 s).
     */
    public static boolean stepUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            if (condition.getAsBoolean()) {
                return true;
            }
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(1);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        return false;
    }

    /** Waits until the app's start-up has registered a receiver of that class. */
    public static boolean awaitReceiver(Class<?> type) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        return idleUntil(() -> {
            for (org.robolectric.shadows.ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
                if (type.isInstance(wrapper.getBroadcastReceiver())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Installs another app of the watch with one exported launcher activity. */
    public static void install(String packageName, String activityName) {
        Application app = RuntimeEnvironment.getApplication();
        android.content.pm.ActivityInfo activity = new android.content.pm.ActivityInfo();
        activity.packageName = packageName;
        activity.name = activityName;
        activity.exported = true;
        activity.applicationInfo = new android.content.pm.ApplicationInfo();
        activity.applicationInfo.packageName = packageName;
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = activity.applicationInfo;
        shadowOf(app.getPackageManager()).installPackage(info);
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        android.content.IntentFilter launcher = new android.content.IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName(packageName, activityName), launcher);
    }

    /** The system's broadcast of a package change (ACTION_PACKAGE_ADDED, ACTION_PACKAGE_REMOVED, ...). */
    public static void packageChanged(String action, String packageName) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action, android.net.Uri.parse("package:" + packageName)));
    }

    /**
     * Drops an app singleton (a static field, or the AtomicReference it sits in), so that the next
     * getInstance builds it on this test's Application and registers its receivers again.
     */
    public static void clearSingleton(Class<?> owner, String field) throws Exception {
        java.lang.reflect.Field f = owner.getDeclaredField(field);
        f.setAccessible(true);
        if (f.get(null) instanceof java.util.concurrent.atomic.AtomicReference) {
            ((java.util.concurrent.atomic.AtomicReference<?>) f.get(null)).set(null);
        } else {
            f.set(null, null);
        }
    }

    /** The broadcasts of that action the app sent (background threads may still be sending). */
    public static List<Intent> sent(String action) {
        Application app = RuntimeEnvironment.getApplication();
        while (true) {
            try {
                List<Intent> found = new ArrayList<>();
                for (Intent intent : shadowOf(app).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        found.add(intent);
                    }
                }
                return found;
            } catch (java.util.ConcurrentModificationException e) {
                // sent meanwhile: read again
            }
        }
    }
}
