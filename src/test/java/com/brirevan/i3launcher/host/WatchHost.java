package com.brirevan.i3launcher.host;

import android.os.Environment;

import com.brirevan.i3launcher.DefaultValueSource;
import com.brirevan.im.gateway.ImGateway;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.File;
import java.util.Map;

/**
 * The host's stand-in for the watch around the app: Robolectric calls it before each
 * Application is created (the start command and every test). It sets what the watch's firmware
 * gives (-Dprop.NAME=VALUE as system properties) and mounts external storage, as the watch always
 * has it mounted. With -Dim=FILE it starts the IM gateway stand-in (once per JVM) with the
 * messages of FILE, and points the IM address setting at it.
 */
public class WatchHost implements TestEnvironmentLifecyclePlugin {

    @Override
    public void onSetupApplicationState() {
        for (Map.Entry<Object, Object> e : System.getProperties().entrySet()) {
            String key = String.valueOf(e.getKey());
            if (key.startsWith("prop.")) {
                ShadowSystemProperties.override(key.substring(5), String.valueOf(e.getValue()));
            }
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        System.setProperty("robolectric.bindRealServices", "true");
        String im = System.getProperty("im", "");
        if (!im.isEmpty()) {
            // The port is kept as a JVM property: each Robolectric sandbox has its own statics.
            if (System.getProperty("im.port") == null) {
                try {
                    System.setProperty("im.port", String.valueOf(new ImGateway(0, new File(im)).getPort()));
                } catch (Exception e) {
                    throw new IllegalStateException("IM gateway stand-in: " + e, e);
                }
            }
            ShadowSystemProperties.override(DefaultValueSource.IM_PROPERTY, "localhost:" + System.getProperty("im.port"));
        }
    }
}
