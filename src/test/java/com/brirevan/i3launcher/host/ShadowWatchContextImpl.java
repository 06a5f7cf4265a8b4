package com.brirevan.i3launcher.host;

import android.content.Intent;
import android.os.UserHandle;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Broadcasts as on the watch: one that names another app's package (intent.setPackage) reaches
 * only that app, which isn't installed here, so none of this app's receivers get it (Robolectric
 * would hand it to every matching receiver). It is still recorded as sent: it goes out under a
 * permission that nothing here holds. Stopping this app's service stops it (see
 * ShadowWatchInstrumentation).
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowWatchContextImpl extends ShadowContextImpl {

    @Override
    protected void sendBroadcast(Intent intent) {
        super.sendBroadcast(intent, onlyFor(intent, null));
    }

    @Override
    protected void sendBroadcast(Intent intent, String permission) {
        super.sendBroadcast(intent, onlyFor(intent, permission));
    }

    @Override
    protected void sendBroadcastAsUser(Intent intent, UserHandle user) {
        super.sendBroadcastAsUser(intent, user, onlyFor(intent, null));
    }

    @Override
    protected void sendBroadcastAsUser(Intent intent, UserHandle user, String permission) {
        super.sendBroadcastAsUser(intent, user, onlyFor(intent, permission));
    }

    @Override
    protected void sendOrderedBroadcast(Intent intent, String permission) {
        super.sendOrderedBroadcast(intent, onlyFor(intent, permission));
    }

    @Override
    protected boolean stopService(Intent intent) {
        boolean recorded = super.stopService(intent);
        return ShadowWatchInstrumentation.get().stop(intent) || recorded;
    }

    private static String onlyFor(Intent intent, String permission) {
        String target = intent.getPackage();
        if (target == null || target.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return permission;
        }
        return target + ".permission.NOT_INSTALLED";
    }
}
