/*
 * Listens for the replacement of this app's own package and, when it happens, starts an
 * instrumentation component through the context. register installs a single receiver on the
 * application context, and a static field guard makes repeated calls do nothing.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.brirevan.basic.persistent.reboot.EmptyInstrumentation;

/**持久化重启管理类，若app重新安装则launcher会重启
 */

public class PersistentRebootManager {

    private static final String TAG = "PersistentReboot";

    private static BroadcastReceiver receiver = null;

    public static synchronized void register(Context context) {
        if (receiver != null) {
            return;
        }
        // Registering on the application context ties the receiver to the application rather than
        // to the caller's lifetime.
        Context application = context.getApplicationContext();
        if (application == null) {
            // Thrown before receiver is set, so a later call can try again.
            throw new RuntimeException();
        }
        receiver = new PackageReplacedReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        filter.addDataScheme("package");
        application.registerReceiver(receiver, filter);
        Log.i(TAG, "init");
    }

    static class PackageReplacedReceiver extends BroadcastReceiver {

        private PackageReplacedReceiver() {
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            String packageName = intent.getData().getSchemeSpecificPart();
            // The broadcast fires for any replaced package; its data URI carries the package name,
            // and only this app's own name goes on.
            if (!context.getPackageName().equals(packageName)) {
                return;
            }
            Log.i(TAG, "reboot process, packageName: "+ packageName);
            ComponentName componentName = new ComponentName("com.brirevan.i3launcher", EmptyInstrumentation.class.getName());
            // Any failure, Throwable included, is only logged, so the receiver returns normally.
            try {
                context.startInstrumentation(componentName, null, null);
            } catch (Throwable throwable) {
                Log.w(TAG, "Context#startInstrumentation failure", throwable);
            }
        }
    }
}
