/*
 * Keeps one process-wide map from interface class to service object and hands that same map to a
 * MomentRouter module, so services the module puts become visible through the static getService.
 * init must run before onConfigurationChanged can reach the module, and the module's start runs
 * later via RxUtils.runOnMain.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.Configuration;

import java.util.HashMap;

public class RouterFactory {

    private static final String TAG = "SystemUIService";
    public static HashMap<Class<?>, Object> services = new HashMap<>();

    private SystemUiModule module;

    /**
     * The cast is unchecked, and a class with no entry yields null.
     */
    public static <T> T getService(Class<T> interfaceClass) {
        return (T) services.get(interfaceClass);
    }

    public void init(final Context context) {
        module = new MomentRouter();
        module.context = context;
        module.services = services;

        RxUtils.runOnMain(this::startModule);

    }

    private void startModule() {
        module.start();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        if (newConfig == null) {
            return;
        }

        if (module != null) {
            module.onConfigurationChanged(newConfig);
        }
    }
}
