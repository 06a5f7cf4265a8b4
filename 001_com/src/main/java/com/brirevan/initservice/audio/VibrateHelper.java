/*
 * Wraps the system vibrator service in one shared instance and plays fixed vibration patterns.
 * getInstance creates the instance lazily and without locks, and the constructor fetches the
 * Vibrator once. Each pattern is in milliseconds: a delay before the motor starts, then
 * alternating on and off times. The repeat index is -1, so each pattern plays once. Only
 * shortVibrate() posts its work to the main thread through RxUtils; the other methods call the
 * vibrator on the caller's thread.
 */
package com.brirevan.initservice.audio;

import android.content.Context;
import android.os.Vibrator;

import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.RxUtils;

import java.util.concurrent.atomic.AtomicReference;

public class VibrateHelper {

    /**
     * Holds the single instance; it stays null until the first getInstance call succeeds in
     * setting it.
     */
    private static final AtomicReference<VibrateHelper> INSTANCE = new AtomicReference<>();

    private Context context;
    private Vibrator vibrator;
    public static final long[] NOTIFICATION_DEFAULT_PATTERN = { 50,
            200, 300, 200 };
    /**
     * If another thread wins the compareAndSet, the instance built here is dropped and the next
     * pass returns the winner, so only the first successful caller's context is used.
     */
    public static VibrateHelper getInstance(Context context) {
        while (true) {
            VibrateHelper vibrate = INSTANCE.get();
            if (vibrate != null) {
                return vibrate;
            }
            vibrate = new VibrateHelper(context);
            if (INSTANCE.compareAndSet(null, vibrate)) {
                return vibrate;
            }
        }
    }

    private VibrateHelper(Context context) {
        // Keeps the application context so the long-lived instance does not keep a shorter-lived
        // caller context alive.
        this.context = context.getApplicationContext();
        vibrator = (Vibrator) this.context
                .getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void shortVibrate() {
        RxUtils.runOnMain(new Runnable() {
            public void run() {
                Logger.debug("VibrateHelper", "shortVibrate");
                long[] pattern = { (long) 50,
                        (long) 150};
                vibrator.vibrate(pattern, -1);
            }
        });
    }

    public void shortVibrate(int count) {
        // The pattern is a 50 ms delay followed by count on/off pairs of 120 ms each; count 2
        // gives {50,120,120,120,120}, that is two pulses. Count 0 gives {50}, which has no on
        // time, and a negative count makes num negative, so the array allocation throws.
        int num = count * 2 + 1;
        long[] pattern = new long[num]; // 开始时间，震动时间，结束时间，震动时间
        pattern[0] = 50;
        for (int ii = 1; ii < pattern.length; ii++) {
            pattern[ii] = 120;
        }
        vibrator.vibrate(pattern, -1);
    }

    public void appShortVibrateForZhanXun() {
        Logger.debug("VibrateHelper", "appShortVibrateForZhanXun");
        long[] pattern = { (long) 50, (long) 46};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * The caller supplies the whole pattern, for example NOTIFICATION_DEFAULT_PATTERN, and it is
     * played once.
     */
    public void notificationVibrate(long[] pattern){
        Logger.debug("VibrateHelper", "notificationVibrate");
        vibrator.vibrate(pattern, -1);
    }

}
