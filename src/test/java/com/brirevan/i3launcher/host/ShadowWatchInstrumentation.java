package com.brirevan.i3launcher.host;

import android.app.Instrumentation;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

import java.util.concurrent.Executor;

/**
 * The host's binding as on the watch: a bind that no installed service answers fails (Robolectric
 * would connect it with a null binder), and one that this app's own service answers gets that
 * service's binder (Robolectric's real bound services, switched on by WatchHost). A binder that a
 * test sets for an intent or component stands for the other app's service and is used as given.
 */
@Implements(Instrumentation.class)
public class ShadowWatchInstrumentation extends ShadowInstrumentation {

    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return isServed(intent) && super.bindService(intent, connection, flags);
    }

    @Override
    protected boolean bindService(Intent intent, int flags, Executor executor,
            ServiceConnection connection) {
        return isServed(intent) && super.bindService(intent, flags, executor, connection);
    }

    private boolean isServed(Intent intent) {
        return getServiceConnectionDataWrapper(intent).binderForBindService != null
                || RuntimeEnvironment.getApplication().getPackageManager()
                .resolveService(intent, 0) != null;
    }
}
