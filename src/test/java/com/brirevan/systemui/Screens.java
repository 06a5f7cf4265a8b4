package com.brirevan.systemui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the systemui tests read off the watch's screen: the windows the app added through the
 * WindowManager and their text, plus the looper and singleton handling they share.
 */
public final class Screens {

    private Screens() {
    }

    /** The root view of each window the app added, oldest first. */
    public static List<View> windows() {
        return WindowManagerGlobal.getInstance().getWindowViews();
    }

    /** The first added window whose root is of the given type, or null. */
    public static <T extends View> T window(Class<T> type) {
        for (View view : windows()) {
            if (type.isInstance(view)) {
                return type.cast(view);
            }
        }
        return null;
    }

    /** The text of the visible TextViews under root, each in brackets. */
    public static String text(View root) {
        StringBuilder text = new StringBuilder();
        collect(root, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append('[').append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /**
     * A finger's tap on the middle of the view: a touch down and up at its place in its window,
     * dispatched through the window's root view, which hands it to the view under it.
     */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's swipe of DX px to the left across the middle of the view, in ten steps over
     * 200 ms through its window's root view, which is drawn after each step and while the swipe
     * settles for 1 s (a list's swipe helper moves its rows as they are drawn).
     */
    public static void swipeLeft(View view, int dx) {
        View root = view.getRootView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f + dx / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 10; step++) {
            root.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 20, MotionEvent.ACTION_MOVE,
                    x - step * dx / 10f, y, 0));
            idle(Duration.ofMillis(20));
            root.draw(canvas);
        }
        root.dispatchTouchEvent(MotionEvent.obtain(down, down + 220, MotionEvent.ACTION_UP, x - dx, y, 0));
        for (int frame = 0; frame < 20; frame++) {
            idle(Duration.ofMillis(50));
            root.draw(canvas);
        }
    }

    /** Runs the main looper's clock forward by the given time. */
    public static void idle(Duration duration) {
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Idles the main looper until the condition holds (background work included), for at most 30 s
     * (a loaded machine runs the app's threads slowly).
     */
    public static boolean await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Lets the watch run, its clock at the pace of real time (the app's own threads keep up with
     * it), until the condition holds, for at most 30 s.
     */
    public static boolean run(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300; i++) {
            if (condition.getAsBoolean()) {
                return true;
            }
            idle(Duration.ofMillis(100));
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** Drops the app's static singleton so that the next getInstance builds it for this test. */
    public static void forget(Class<?> type, String field) {
        Object value = ReflectionHelpers.getStaticField(type, field);
        if (value instanceof java.util.concurrent.atomic.AtomicReference) {
            ((java.util.concurrent.atomic.AtomicReference<?>) value).set(null);
        } else {
            ReflectionHelpers.setStaticField(type, field, null);
        }
    }
}
