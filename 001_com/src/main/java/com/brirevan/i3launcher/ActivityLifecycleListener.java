package com.brirevan.i3launcher;

import android.app.Activity;
import android.os.Bundle;

/**
 * Listener of LifecycleManager: the activity callbacks it forwards and the app's changes between
 * foreground and background. Every method does nothing unless overridden.
 */
public abstract class ActivityLifecycleListener {

    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityStopped(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    /** The first activity of the app was started. */
    public void onEnterForeground() {
    }

    /** The last started activity of the app was stopped. */
    public void onEnterBackground() {
    }
}
