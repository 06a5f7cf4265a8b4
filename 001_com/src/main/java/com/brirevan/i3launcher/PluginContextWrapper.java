/*
 * The application-level plugin context: it returns itself from getApplicationContext instead of a
 * host context, and registers component callbacks directly on the base context it wraps.
 */
package com.brirevan.i3launcher;

import android.content.ComponentCallbacks;
import android.content.Context;

public class PluginContextWrapper extends PluginContext {

    private Context baseContext;

    public PluginContextWrapper(Context base, int themeRes) {
        super(base, themeRes);
        this.baseContext = base;
    }

    @Override
    public void registerComponentCallbacks(ComponentCallbacks callback) {
        // Registration goes straight to the base context passed to the constructor.
        baseContext.registerComponentCallbacks(callback);
    }
    @Override
    public void unregisterComponentCallbacks(ComponentCallbacks callback) {
        super.unregisterComponentCallbacks(callback);
    }
    @Override
    public Context getApplicationContext() {
        return this;
    }
}
