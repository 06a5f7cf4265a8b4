/*
 * Glide module that replaces the connectivity monitor factory with one that returns a monitor
 * whose lifecycle methods do nothing. As a result, requests get no network-change handling. It
 * registers no extra components.
 */
package com.brirevan.i3launcher;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.Glide;
import android.content.Context;

import com.bumptech.glide.Registry;

public class LauncherGlideModule implements GlideModule {

    /**
     * 日志标签，用于输出本类的日志。
     */
    private static final String TAG = "LauncherGlideModule";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        Logger.info(TAG, "applyOptions");

        // The factory ignores both of its arguments and builds a new no-op monitor on each call.
        builder.setConnectivityMonitorFactory((ctx, uri) -> new NoOpRequestListener());
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {

    }

    static class NoOpRequestListener implements ConnectivityMonitor {

        private NoOpRequestListener() {

        }

        @Override
        public void onStart() {

        }

        @Override
        public void onStop() {

        }

        @Override
        public void onDestroy() {

        }
    }
}
