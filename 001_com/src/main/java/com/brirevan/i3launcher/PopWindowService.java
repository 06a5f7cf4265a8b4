/*
 * Readiness check that stores the application context and the PopWindowManager instance, then
 * reports ready exactly when PopWindowManager's showScreenshotTip returns true.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.systemui.pop.PopWindowManager;

public class PopWindowService implements ContextChecker {
    
    private static final String TAG = "PopWindowService";

    private Context context;
    private PopWindowManager popWindowManager;

    @Override
    public boolean isReady(Context context) {
        this.context = context.getApplicationContext();
        popWindowManager = PopWindowManager.getInstance(context);
        return PopWindowManager.getInstance(context).showScreenshotTip();
    }
}
