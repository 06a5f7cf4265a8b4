package com.brirevan.i3launcher.host;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.UserHandle;

import com.brirevan.ultraframework.net.wifi.VendorWifiManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

/**
 * Broadcasts as on the watch: one that names another app's package (intent.setPackage) reaches
 * only that app, which isn't installed here, so none of this app's receivers get it (Robolectric
 * would hand it to every matching receiver). It is still recorded as sent: it goes out under a
 * permission that nothing here holds. Another app's broadcast (sent from its package context, in
 * any of the overloads below) reaches this app's receivers only where exported, and in this app's
 * own context (Robolectric would hand the receiver the sender's context and ignore the export).
 * Stopping this app's service stops it (see ShadowWatchInstrumentation). The Wi-Fi service is the watch firmware's ({@link VendorWifiManager}),
 * one per context as the system's is; Robolectric's WifiManager shadow serves its system methods.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class ShadowWatchContextImpl extends ShadowContextImpl {

    @RealObject
    private Context realContext;
    private WifiManager wifi;

    @Override
    protected Object getSystemService(String name) {
        Object service = super.getSystemService(name);
        if (!Context.WIFI_SERVICE.equals(name) || service == null || service.getClass() != WifiManager.class) {
            return service;
        }
        synchronized (this) {
            if (wifi == null) {
                wifi = new VendorWifiManager(ReflectionHelpers.getField(service, "mContext"),
                        ReflectionHelpers.getField(service, "mService"), ReflectionHelpers.getField(service, "mLooper"));
            }
            return wifi;
        }
    }

    @Override
    protected void sendBroadcast(Intent intent) {
        sendBroadcast(intent, null);
    }

    @Override
    protected void sendBroadcast(Intent intent, String permission) {
        if (!fromAnotherApp(intent, app -> app.sendBroadcast(intent, permission))) {
            super.sendBroadcast(intent, onlyFor(intent, permission));
        }
    }

    @Override
    protected void sendBroadcast(Intent intent, String permission, Bundle options) {
        if (!fromAnotherApp(intent, app -> app.sendBroadcast(intent, permission, options))) {
            super.sendBroadcast(intent, onlyFor(intent, permission), options);
        }
    }

    @Override
    protected void sendBroadcastAsUser(Intent intent, UserHandle user) {
        sendBroadcastAsUser(intent, user, null);
    }

    @Override
    protected void sendBroadcastAsUser(Intent intent, UserHandle user, String permission) {
        if (!fromAnotherApp(intent, app -> app.sendBroadcastAsUser(intent, user, permission))) {
            super.sendBroadcastAsUser(intent, user, onlyFor(intent, permission));
        }
    }

    @Override
    protected void sendOrderedBroadcast(Intent intent, String permission) {
        if (!fromAnotherApp(intent, app -> app.sendOrderedBroadcast(intent, permission))) {
            super.sendOrderedBroadcast(intent, onlyFor(intent, permission));
        }
    }

    @Override
    protected void sendBroadcastAsUser(Intent intent, UserHandle user, String permission, Bundle options) {
        if (!fromAnotherApp(intent, app -> app.sendBroadcastAsUser(intent, user, permission, options))) {
            super.sendBroadcastAsUser(intent, user, onlyFor(intent, permission), options);
        }
    }

    @Override
    protected void sendOrderedBroadcast(Intent intent, String permission, BroadcastReceiver resultReceiver,
            Handler scheduler, int initialCode, String initialData, Bundle initialExtras) {
        if (!fromAnotherApp(intent, app -> app.sendOrderedBroadcast(intent, permission, resultReceiver, scheduler,
                initialCode, initialData, initialExtras))) {
            super.sendOrderedBroadcast(intent, onlyFor(intent, permission), resultReceiver, scheduler,
                    initialCode, initialData, initialExtras);
        }
    }

    @Override
    protected void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String permission,
            BroadcastReceiver resultReceiver, Handler scheduler, int initialCode, String initialData,
            Bundle initialExtras) {
        if (!fromAnotherApp(intent, app -> app.sendOrderedBroadcastAsUser(intent, user, permission, resultReceiver,
                scheduler, initialCode, initialData, initialExtras))) {
            super.sendOrderedBroadcastAsUser(intent, user, onlyFor(intent, permission), resultReceiver, scheduler,
                    initialCode, initialData, initialExtras);
        }
    }

    @Override
    protected void sendOrderedBroadcastAsUser(Intent intent, UserHandle user, String permission, int appOp,
            Bundle options, BroadcastReceiver resultReceiver, Handler scheduler, int initialCode,
            String initialData, Bundle initialExtras) {
        if (!fromAnotherApp(intent, app -> app.sendOrderedBroadcastAsUser(intent, user, permission, appOp, options,
                resultReceiver, scheduler, initialCode, initialData, initialExtras))) {
            super.sendOrderedBroadcastAsUser(intent, user, onlyFor(intent, permission), appOp, options,
                    resultReceiver, scheduler, initialCode, initialData, initialExtras);
        }
    }

    @Override
    protected void sendStickyBroadcast(Intent intent) {
        if (!fromAnotherApp(intent, app -> app.sendStickyBroadcast(intent))) {
            super.sendStickyBroadcast(intent);
        }
    }

    @Override
    protected boolean stopService(Intent intent) {
        boolean recorded = super.stopService(intent);
        return ShadowWatchInstrumentation.get().stop(intent) || recorded;
    }

    /**
     * Whether this is another app's broadcast that may reach this app; the system delivers it
     * then, as this app's (send), to a receiver named in it if the manifest exports it, and else
     * to the matching receivers but those not exported: registered RECEIVER_NOT_EXPORTED, as
     * Robolectric also registers a manifest receiver marked exported="false".
     */
    private boolean fromAnotherApp(Intent intent, Consumer<Application> send) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        String target = component == null ? intent.getPackage() : component.getPackageName();
        if (target != null && !app.getPackageName().equals(target)
                || app.getPackageName().equals(realContext.getPackageName())) {
            return false;
        }
        if (component != null) {
            try {
                if (app.getPackageManager().getReceiverInfo(component, 0).exported) {
                    send.accept(app);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // no such receiver here: the system drops it
            }
            return true;
        }
        List<ShadowApplication.Wrapper> receivers = ReflectionHelpers.getField(ShadowWatchInstrumentation.get(),
                "registeredReceivers");
        synchronized (receivers) {
            List<ShadowApplication.Wrapper> all = new ArrayList<>(receivers);
            receivers.removeIf(receiver -> (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0);
            try {
                send.accept(app);
            } finally {
                receivers.clear();
                receivers.addAll(all);
            }
        }
        return true;
    }

    private static String onlyFor(Intent intent, String permission) {
        String target = intent.getPackage();
        if (target == null || target.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            return permission;
        }
        return target + ".permission.NOT_INSTALLED";
    }
}
