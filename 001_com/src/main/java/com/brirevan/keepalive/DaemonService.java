/*
 * Binds every service that advertises the keep-alive action so that those services stay running.
 * Bindings are refreshed at creation, whenever a package is installed, once an hour, and when a
 * bound binder dies. Each refresh runs on the RxJava io scheduler: it queries the package manager,
 * drops components already in boundComponents, binds the rest with auto-create and records the
 * successes. boundComponents is shared between the refresh and binderDied, and both lock on this
 * service.
 */
package com.brirevan.keepalive;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;

import rx.Completable;
import com.brirevan.i3launcher.Logger;
import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

// 保活服务
public class DaemonService extends Service {

    private static final String TAG = "DaemonService";
    
    /**
     * Any installed service whose intent filter declares this action is found by
     * queryKeepAliveServices and bound.
     */
    private static final String KEEP_ALIVE_ACTION = "com.brirevan.daemon.action.KEEP_ALIVE";
    
    /**
     * Receives ACTION_PACKAGE_ADDED for the package scheme, so a newly installed app that offers
     * the action is bound without waiting for the hourly timer.
     */
    private final BroadcastReceiver packageAddedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info(TAG, "on package installed");
            rebindServices();
        }
    };
    
    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.info(TAG, "on service connected: " + name);
            // A lost connection is detected only through this death link; onServiceDisconnected
            // does nothing, so boundComponents changes only in binderDied.
            linkBinderDeath(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {}
    };
    
    // Components whose keep-alive service is currently bound
    private final Set<ComponentName> boundComponents = new HashSet<>();

    private Subscription rebindTimer;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info(TAG, "on create");
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_PACKAGE_ADDED);
        filter.addDataScheme("package");
        registerReceiver(packageAddedReceiver, filter);
        // Emits once per hour with a counter that onRebindTimer ignores; the subscription is kept
        // so onDestroy can stop it.
        rebindTimer = Observable.interval(1L, TimeUnit.HOURS)
                .subscribe(this::onRebindTimer, throwable ->
                        Logger.info(TAG, "timing rebind keep alive service failure",
                                throwable));
        
        rebindServices();
    }
    
    private void onRebindTimer(Long count) {
        Logger.verbose(TAG, "timing rebind keep alive service");
        rebindServices();
    }
    
    private synchronized void rebindServices() {
        
        // Only schedules the work; the query and binding run later on an io thread, and
        // refreshBindings takes the lock itself there.
        Completable.fromAction(this::refreshBindings)
                .subscribeOn(Schedulers.io())
                .subscribe(() -> Logger.info(TAG, "rebind service success"),
                        throwable -> Logger.info(TAG, "rebind service failure", throwable));
    }
    
    private void refreshBindings() {
        // Holds the same monitor as binderDied, so a component cannot be removed and re-added
        // while the difference is being computed.
        synchronized (this) {
            List<ComponentName> componentNames = queryKeepAliveServices(this);
            // Example: the query returns A, B and C while the set holds B, so only A and C are
            // bound, and whichever of them bind successfully are added. The local list shadows the
            // field, which is reached through this.
            componentNames.removeAll(boundComponents);
            List<ComponentName> boundComponents = bindServices(componentNames);
            this.boundComponents.addAll(boundComponents);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "on destroy?");
        rebindTimer.unsubscribe();
    }
    
    private static List<ComponentName> queryKeepAliveServices(Context context) {
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> resolveInfoList = packageManager
                .queryIntentServices(new Intent(KEEP_ALIVE_ACTION), 0);
        
        if (resolveInfoList == null) {
            return Collections.emptyList();
        }
        List<ComponentName> componentNames = new ArrayList<>(resolveInfoList.size());
        for (ResolveInfo resolveInfo : resolveInfoList) {
            ServiceInfo serviceInfo = resolveInfo.serviceInfo;
            // Entries without serviceInfo are skipped.
            if (serviceInfo == null) {
                continue;
            }
            componentNames.add(new ComponentName(serviceInfo.packageName, serviceInfo.name));
        }
        return componentNames;
    }
    
    private List<ComponentName> bindServices(List<ComponentName> componentNames) {
        List<ComponentName> boundComponentNames = new ArrayList<>(componentNames.size());
        for (ComponentName componentName : componentNames) {
            Intent intent = new Intent();
            intent.setComponent(componentName);
            // Only components whose bind returns true are recorded; the others stay out of the set
            // and are tried again on the next refresh.
            boolean bindResult = bindService(intent, serviceConnection, BIND_AUTO_CREATE);
            if (bindResult) {
                boundComponentNames.add(componentName);
            }
            Logger.info(TAG, String.format(Locale.ROOT, "bind service %s - %b", componentName,
                    bindResult));
        }
        return boundComponentNames;
    }
    
    private void linkBinderDeath(final ComponentName component, final IBinder binder) {
        IBinder.DeathRecipient deathRecipient = new IBinder.DeathRecipient() {

            @Override
            public void binderDied() {
                Logger.info(TAG, "bind died: " + component);
                synchronized (DaemonService.this) {
                    boundComponents.remove(component);
                    // rebindServices is synchronized on the same object, so this reentrant call
                    // does not block; it only schedules a new refresh that binds the removed
                    // component again.
                    rebindServices();
                }
            }
        };
        try {
            binder.linkToDeath(deathRecipient, 0);
        } catch (RemoteException exception) {
            Logger.info(TAG, "link to death failure", exception);
        }
    }
}
