package com.brirevan.ultraframework.app;

import android.app.Activity;
import android.util.Log;

/**
 * A wrapper around the device's own Activity.requestHallEvent (a vendor framework addition, reached
 * by reflection). On a framework without it the request is only logged.
 */
public class ActivityEx {

    private static final String TAG = "ActivityEx";

    private final Activity activity;

    public ActivityEx(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks the hall (flip cover) service, through this activity's window, to handle an event such
     * as "open.animation".
     */
    public void requestHallEvent(String key, int value) {
        if (activity == null) {
            Log.w(TAG, "requestHallEvent: no activity");
            return;
        }
        try {
            activity.getClass().getMethod("requestHallEvent", String.class, int.class).invoke(activity, key, value);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "error call requestHallEvent", e);
        }
    }
}
