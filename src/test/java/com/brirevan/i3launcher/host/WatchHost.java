package com.brirevan.i3launcher.host;

import android.os.Environment;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.Map;

/**
 * The host's stand-in for the watch around the app: Robolectric calls it before each
 * Application is created (the start command and every test). It sets what the watch's firmware
 * gives (-Dprop.NAME=VALUE as system properties) and mounts external storage, as the watch always
 * has it mounted. A bind to the app's own service creates that service and hands on its binder,
 * as on the watch (see ShadowWatchInstrumentation). Each Application starts as in a fresh process
 * (FreshProcess).
 */
public class WatchHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        try {
            FreshProcess.reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.startsWith("prop.")) {
                ShadowSystemProperties.override(key.substring(5), String.valueOf(e.getValue()));
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("robolectric.bindRealServices", "true");
    }
}
