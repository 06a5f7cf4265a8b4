package com.brirevan.i3launcher.host;

import android.app.Application;
import android.app.Instrumentation;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowService;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's services and package as on the watch:
 * <ul>
 * <li>a bind that no installed service answers fails (Robolectric would connect it with a null
 * binder), and one that this app's own service answers gets that service's binder (Robolectric's
 * real bound services, switched on by WatchHost). A binder that a test sets for an intent or
 * component stands for the other app's service and is used as given;</li>
 * <li>a started service of this app runs: the system creates it once and calls its
 * onStartCommand on the main looper (Robolectric only records the start). It is the same
 * instance as when bound, and it is destroyed once stopped (stopService, stopSelf) and unbound;</li>
 * <li>a killed process of the app ends its services, whose clients are connected again (endProcess);</li>
 * <li>the app's package is signed and a system app, as installed on the watch (Robolectric's has no
 * signature and no flags);</li>
 * <li>the battery's sticky broadcast is there before the Application starts, as the system's
 * battery service always has one ({@link WatchHost#batteryChanged()}).</li>
 * </ul>
 */
@Implements(Instrumentation.class)
public class ShadowWatchInstrumentation extends ShadowInstrumentation {

    /** Stands among a service's connections while it is started, so that unbinding keeps it. */
    private static final ServiceConnection STARTED = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    private final Map<ComponentName, Integer> lastStartIds = new HashMap<>();
    private boolean watchingStops;

    @Implementation
    protected void callApplicationOnCreate(Application application) {
        PackageInfo own = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(
                application.getPackageName());
        own.signatures = new Signature[] {new Signature("0a1b2c3d")};
        own.applicationInfo.flags |= ApplicationInfo.FLAG_SYSTEM;
        application.sendStickyBroadcast(WatchHost.batteryChanged());
        WatchHost.installApps(application);
        ShadowWatchActivityManager.follow(application);
        application.onCreate();
    }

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

    @Override
    protected ComponentName startService(Intent intent) {
        ComponentName name = super.startService(intent);
        ComponentName own = ownService(intent);
        if (own != null) {
            Object record;
            int startId;
            synchronized (boundServices()) {
                record = records().get(own);
                if (record == null) {
                    record = ReflectionHelpers.callConstructor(recordClass(),
                            ClassParameter.from(ComponentName.class, own));
                    records().put(own, record);
                    post(record, "create");
                }
                connections(record).add(STARTED);
                startId = lastStartIds.merge(own, 1, Integer::sum);
            }
            if (!watchingStops) {
                watchingStops = true;
                Looper.getMainLooper().getQueue().addIdleHandler(() -> {
                    stopSelfStopped();
                    return true;
                });
            }
            Object started = record;
            Intent command = new Intent(intent);
            new Handler(Looper.getMainLooper()).post(() -> {
                Service service = ReflectionHelpers.getField(started, "service");
                if (service != null) {
                    service.onStartCommand(command, 0, startId);
                }
            });
        }
        return name;
    }

    /** stopService: this app's service is no longer started (destroyed if nothing binds it). */
    boolean stop(Intent intent) {
        ComponentName own = ownService(intent);
        return own != null && stop(own);
    }

    private boolean stop(ComponentName component) {
        synchronized (boundServices()) {
            Object record = records().get(component);
            if (record == null || !connections(record).remove(STARTED)) {
                return false;
            }
            if (connections(record).isEmpty()) {
                records().remove(component);
                post(record, "unbindAndDestroy");
            }
            return true;
        }
    }

    /**
     * Each time the main looper runs dry: a started service that stopped itself (stopSelf(), or
     * stopSelf/stopSelfResult with its latest start id, as Robolectric records them) is stopped.
     */
    private void stopSelfStopped() {
        synchronized (boundServices()) {
            for (Map.Entry<ComponentName, Object> entry : new ArrayList<>(records().entrySet())) {
                Service service = ReflectionHelpers.getField(entry.getValue(), "service");
                if (service == null || !connections(entry.getValue()).contains(STARTED)) {
                    continue;
                }
                ShadowService shadow = Shadow.extract(service);
                if (!shadow.isStoppedBySelf()) {
                    continue;
                }
                int last = lastStartIds.getOrDefault(entry.getKey(), 0);
                int id = shadow.getStopSelfId();
                int resultId = shadow.getStopSelfResultId();
                ReflectionHelpers.setField(shadow, "selfStopped", false);
                ReflectionHelpers.setField(shadow, "stopSelfId", 0);
                ReflectionHelpers.setField(shadow, "stopSelfResultId", 0);
                if ((id == 0 && resultId == 0) || id == last || resultId == last) {
                    stop(entry.getKey());
                }
            }
        }
    }

    /**
     * The app's process PROCESS was killed: its services are destroyed and their clients told they
     * disconnected; as the system does for a client that bound with BIND_AUTO_CREATE (as the app
     * binds), the service is created again, in a new process, and the client connected to it.
     */
    void endProcess(String process) {
        synchronized (boundServices()) {
            Map<ServiceConnection, Object> byConnection = ReflectionHelpers.getField(boundServices(), "recordsByConnection");
            for (Object record : new ArrayList<>(records().values())) {
                ComponentName component = ReflectionHelpers.getField(record, "component");
                if (!process.equals(processOf(component))) {
                    continue;
                }
                records().remove(component);
                Service service = ReflectionHelpers.getField(record, "service");
                if (service != null) {
                    service.onDestroy();
                }
                Map<Intent.FilterComparison, IBinder> binders = ReflectionHelpers.getField(record, "binders");
                Intent intent = binders.isEmpty() ? new Intent().setComponent(component)
                        : binders.keySet().iterator().next().getIntent();
                for (ServiceConnection connection : connections(record)) {
                    if (connection == STARTED) {
                        continue;
                    }
                    byConnection.remove(connection);
                    new Handler(Looper.getMainLooper()).post(() -> connection.onServiceDisconnected(component));
                    ReflectionHelpers.callInstanceMethod(boundServices(), "tryBind",
                            ClassParameter.from(Intent.class, intent),
                            ClassParameter.from(int.class, Context.BIND_AUTO_CREATE),
                            ClassParameter.from(ServiceConnection.class, connection),
                            ClassParameter.from(Executor.class, (Executor) Runnable::run));
                }
            }
        }
    }

    /** The process that the manifest gives this app's service COMPONENT. */
    static String processOf(ComponentName component) {
        try {
            return RuntimeEnvironment.getApplication().getPackageManager().getServiceInfo(component, 0).processName;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The component of this app's service that the intent names, or null. */
    private static ComponentName ownService(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
        if (info == null || info.serviceInfo == null
                || !app.getPackageName().equals(info.serviceInfo.packageName)) {
            return null;
        }
        return new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static void post(Object record, String method) {
        new Handler(Looper.getMainLooper()).post(() -> ReflectionHelpers.callInstanceMethod(record, method));
    }

    /** Robolectric's real bound services of this Application, which hold each created service. */
    private Object boundServices() {
        return ReflectionHelpers.getField(this, "realBoundServices");
    }

    private Map<ComponentName, Object> records() {
        return ReflectionHelpers.getField(boundServices(), "records");
    }

    private static Set<ServiceConnection> connections(Object record) {
        return ReflectionHelpers.getField(record, "connections");
    }

    private static Class<?> recordClass() {
        try {
            return Class.forName("org.robolectric.shadows.RealBoundServices$ServiceRecord", false,
                    ShadowInstrumentation.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** This Application's instrumentation shadow. */
    static ShadowWatchInstrumentation get() {
        return Shadow.extract(ShadowInstrumentation.getInstrumentation());
    }
}
