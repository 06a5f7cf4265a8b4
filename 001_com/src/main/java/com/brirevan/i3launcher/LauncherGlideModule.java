package com.brirevan.i3launcher;

import android.content.Context;

import com.bumptech.glide.Registry;

public class LauncherGlideModule implements ImageLoaderModule {

    /**
     * 日志标签，用于输出本类的日志。
     */
    private static final String TAG = "LauncherGlideModule";

    @Override
    public void applyOptions(Context context, ImageLoaderBuilder builder) {
        Log2.info(TAG, "applyOptions");

        // Every request gets a listener whose lifecycle callbacks do nothing.
        builder.setMonitorFactory((ctx, uri) -> new NoOpRequestListener());
    }

    @Override
    public void registerGlideComponents(Context context, ImageLoader glide, Registry registry) {

    }

    /**
     * The private constructor is still reachable from the enclosing class, the only place it is
     * created.
     */
    static class NoOpRequestListener implements LifecycleAware {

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
