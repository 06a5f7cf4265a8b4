package com.brirevan.i3launcher.host;

import com.brirevan.clockwidget.module.newwallpaper.AllWallpaperService;
import com.brirevan.common.receiver.AppChangeReceiver;
import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.AppPatternManager;
import com.brirevan.i3launcher.AppServeImpl;
import com.brirevan.i3launcher.BatteryMonitor;
import com.brirevan.i3launcher.ClockStatusPresenter;
import com.brirevan.i3launcher.CollectConfigManager;
import com.brirevan.i3launcher.ComponentManager;
import com.brirevan.i3launcher.ComposeDialLoader;
import com.brirevan.i3launcher.DatabaseHelper;
import com.brirevan.i3launcher.DomainRouteService;
import com.brirevan.i3launcher.DynamicPageManager;
import com.brirevan.i3launcher.ModuleSwitchDatabase;
import com.brirevan.i3launcher.ModuleSwitchManager3;
import com.brirevan.i3launcher.MultiAlarmScheduler;
import com.brirevan.i3launcher.PresetIconRepository;
import com.brirevan.i3launcher.RsaKeyManager;
import com.brirevan.i3launcher.SpecialPresenter;
import com.brirevan.i3launcher.TaskManager;
import com.brirevan.i3launcher.ShortCutPassageway;
import com.brirevan.i3launcher.ShortCutRepositoryImpl;
import com.brirevan.i3launcher.ShortcutViewCanShowUtils;
import com.brirevan.i3launcher.TaskQueue;
import com.brirevan.i3launcher.TaskRegister;
import com.brirevan.i3launcher.TaskScheduler2;
import com.brirevan.i3launcher.TrafficServiceImpl;
import com.brirevan.i3launcher.WallpaperServiceHolder;
import com.brirevan.i3launcher.WatchAccountManager;
import com.brirevan.i3launcher.WeatherServiceImpl;
import com.brirevan.initservice.accountbussi.AccountUpdateDealService;
import com.brirevan.initservice.audio.AudioHelper;
import com.brirevan.initservice.other.juniorschool.OsTypeCheckImpl;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.ModePresenter;
import com.brirevan.initservice.other.mode.im.IMInterceptManager;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.other.mode.service.official_disable.service.OfficialForbidHttpServeImpl;
import com.brirevan.initservice.receiver.MigrateSystem;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.helper.WifiHelper;
import com.brirevan.initservice.serve.helper.WifiScanHelper;
import com.brirevan.initservice.serve.WatchLockedServe;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;
import com.brirevan.initservice.weather.WeatherAlarmReceiver;
import com.brirevan.systemui.pop.PopWindowManager;
import com.brirevan.ultraframework.app.ActivityManagerEx;
import com.brirevan.ultraframework.net.wifi.WifiManagerEx;

import android.os.HandlerThread;

import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each Application starts as in a fresh process. Robolectric keeps the app's static state from
 * one test to the next but drops the receivers registered in it, so the start-up's process-wide
 * pieces are dropped too: the task scheduler, its alarm scheduler (it holds the last Application's
 * alarm manager) and its tasks (start-up runs them once a process),
 * the components the Application registers, the mode engine and its mode services, the battery
 * helper and monitor, the account service and its listener, the anti-addiction monitor, the weather alarm
 * receiver, the app-version reporter, the event bus and the task queues' worker, the module
 * switches' database, the live wallpaper's holder and engine count, the traffic uploads' in-flight
 * flags; and the singletons named in
 * singletonClasses that hold the previous Application. The start-up then
 * builds them again for this test's Application.
 */
final class FreshProcess {

    private static boolean started;

    private FreshProcess() {
    }

    static void reset() {
        if (!started) {
            started = true;
            return;
        }
        endPreviousWork();
        try {
            dropProcessState();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The previous process's background work ends before this one starts, as when a process dies:
     * RxJava's worker threads are stopped, and the app's other threads are given a few seconds to
     * finish what they are running (a start-up task still running would otherwise meet this
     * Application's creation, and Robolectric's locks deadlock); those still running then die with
     * the process (a task queue's worker spins until its task reports back, which a test's ended
     * looper never lets it do). The mode engine's thread quits its looper, so that no queued mode
     * check runs, and its running task gets the same time before the thread dies.
     */
    private static void endPreviousWork() {
        Schedulers.shutdown();
        HandlerThread modeThread = modeThread();
        if (modeThread != null) {
            modeThread.quit();
        }
        long end = System.currentTimeMillis() + 5000;
        while ((busyThread() != null || modeThread != null && modeThread.isAlive())
                && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        Thread thread;
        for (int i = 0; i < 10 && (thread = busyThread()) != null; i++) {
            stop(thread);
        }
        if (modeThread != null && modeThread.isAlive()) {
            stop(modeThread);
        }
        Schedulers.start();
    }

    /** The previous mode engine's thread (its mode checks and switches), or null. */
    private static HandlerThread modeThread() {
        try {
            Object manager = field(ModeManager.class, "INSTANCE").get(null);
            return manager == null ? null : (HandlerThread) field(ModeManager.class, "thread").get(manager);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings({"deprecation", "removal"})
    private static void stop(Thread thread) {
        thread.stop();
        try {
            thread.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Another thread running or blocked in the app's code (not waiting for input), or null. */
    private static Thread busyThread() {
        for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            Thread.State state = e.getKey().getState();
            StackTraceElement[] stack = e.getValue();
            if (e.getKey() == Thread.currentThread() || stack.length == 0
                    || (state != Thread.State.RUNNABLE && state != Thread.State.BLOCKED)
                    || (state == Thread.State.RUNNABLE && stack[0].isNativeMethod())) {
                continue;
            }
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith("com.brirevan.")) {
                    return e.getKey();
                }
            }
        }
        return null;
    }

    private static void dropProcessState() throws ReflectiveOperationException {
        // The event bus's subscribers (home screens, services) belonged to the previous process.
        field(EventBus.class, "defaultInstance").set(null, null);
        dropBoundSingletons();
        ((Map<?, ?>) field(TaskRegister.class, "tasksByName").get(null)).clear();
        ((Map<?, ?>) field(TaskRegister.class, "tasksByClass").get(null)).clear();
        clear(TaskScheduler2.class, "sInstance");
        clear(TaskManager.class, "INSTANCE_REF");
        clear(MultiAlarmScheduler.class, "sInstance");
        clear(BatteryHelper.class, "INSTANCE");
        clear(BatteryMonitor.class, "sInstance");
        field(WatchAccountManager.class, "instance").set(null, null);
        // The pull-up panel's card store (the previous Application's database) and its loaded cards.
        field(ShortCutRepositoryImpl.class, "instance").set(null, null);
        ShortCutPassageway.getInstance().clear();
        // The places card's switch check, kept for the life of the process.
        field(ShortcutViewCanShowUtils.class, "canShowCache").set(null, null);
        field(AccountUpdateDealService.class, "accountUpdateDealService").set(null, null);
        field(AppFusionManager.class, "instance").set(null, null);
        clear(WeatherAlarmReceiver.class, "INSTANCE");
        field(AppVersionServeImpl.class, "instance").set(null, null);
        // The stored module switches are in this Application's data folder (it starts empty), not
        // in the previous one's, which the switch database's helper opened.
        field(ModuleSwitchDatabase.class, "INSTANCE").set(null, null);
        ((Map<?, ?>) field(DatabaseHelper.class, "INSTANCES").get(null)).remove(ModuleSwitchDatabase.DB_NAME);
        // The telemetry collect config (its pulled white list) is the previous process's.
        field(CollectConfigManager.class, "config").set(null, null);
        // The data reset runs once a process.
        ((AtomicBoolean) field(MigrateSystem.class, "executed").get(null)).set(false);
        ((Map<?, ?>) field(ComponentManager.class, "components").get(null)).clear();
        dropWallpaperState();
        // A task of the last test may still hold the task queues' worker; a new process has its own.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 120, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10));
        executor.allowCoreThreadTimeOut(true);
        field(TaskQueue.class, "EXECUTOR").set(null, executor);
        // The traffic uploads the previous process had in flight died with it; their flags that
        // drop every later upload until the answer comes would otherwise stay set.
        field(TrafficServiceImpl.class, "uploadInProgress").set(null, false);
        field(TrafficServiceImpl.class, "callbackInProgress").set(null, false);
        TrafficServiceImpl.warnPending = false;
        clear(ModePresenter.class, "INSTANCE");
        for (Mode mode : Mode.values()) {
            field(CommonModeService.class, "hasInit").set(mode.getService(), false);
            field(CommonModeService.class, "modePresenter").set(mode.getService(), null);
        }
        field(ModeManager.class, "INSTANCE").set(null, null);
    }

    /**
     * The live wallpaper's process starts over (with the app's, or alone when it is killed, see
     * ShadowWallpaperManagerApi35): its service holder and engine count.
     */
    static void dropWallpaperState() {
        try {
            clear(WallpaperServiceHolder.class, "instanceRef");
            field(AllWallpaperService.class, "wallpaperChangeTimes").set(null, 0);
            field(AllWallpaperService.class, "forceEmptyEngine").set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's singletons that hold the previous Application (its context, one of its system
     * services, views or fragments) die with it: a lazy singleton's static field (or its
     * AtomicReference) is emptied, so that the next getInstance builds it for this Application; a
     * holder's final one keeps its object, which gets the fields of a newly built one; a cache of
     * its instances by name is emptied.
     */
    private static void dropBoundSingletons() throws ReflectiveOperationException {
        for (Class<?> owner : singletonClasses()) {
            Class<?> outer = owner.getEnclosingClass();
            for (Field field : owner.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || field.getType().isPrimitive()) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof Map && ownInstances(owner, ((Map<?, ?>) value).values())) {
                    ((Map<?, ?>) value).clear();
                    continue;
                }
                boolean reference = value instanceof AtomicReference && Modifier.isFinal(modifiers);
                Object singleton = reference ? ((AtomicReference<?>) value).get() : value;
                if (singleton == null || !(owner.isInstance(singleton) || outer != null && outer.isInstance(singleton))
                        || !boundToApp(singleton)) {
                    continue;
                }
                release(singleton, 3, new IdentityHashMap<>());
                if (reference) {
                    ((AtomicReference<?>) value).set(null);
                } else if (!Modifier.isFinal(modifiers)) {
                    // one built with no arguments is built when its class loads, not on demand
                    if (!hasNoArgConstructor(singleton.getClass())) {
                        field.set(null, null);
                    }
                } else {
                    renew(singleton);
                }
            }
        }
    }

    /**
     * The threads a dropped singleton keeps die with its process: the worker threads it holds are
     * quit, and its HTTP clients' idle connections closed (their pools' cleanup threads then end).
     */
    private static void release(Object object, int depth, Map<Object, Object> seen) throws ReflectiveOperationException {
        if (object == null || depth < 0 || seen.put(object, object) != null) {
            return;
        }
        if (object instanceof HandlerThread) {
            ((HandlerThread) object).quit();
            return;
        }
        if (object instanceof OkHttpClient) {
            ((OkHttpClient) object).connectionPool().evictAll();
            return;
        }
        for (Class<?> c = object.getClass(); c != null && (c.getName().startsWith("com.brirevan.")
                || c.getName().startsWith("retrofit2.")); c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    release(field.get(object), depth - 1, seen);
                }
            }
        }
    }

    /** Whether VALUES (a cache of instances by key) hold an instance of OWNER bound to the app. */
    private static boolean ownInstances(Class<?> owner, Collection<?> values) throws ReflectiveOperationException {
        for (Object value : values.toArray()) {
            if (owner.isInstance(value) && boundToApp(value)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasNoArgConstructor(Class<?> type) {
        for (Constructor<?> constructor : type.getDeclaredConstructors()) {
            if (constructor.getParameterCount() == 0) {
                return true;
            }
        }
        return false;
    }

    /** Gives OBJECT the fields of a new object of its class (made by its no-argument constructor). */
    private static void renew(Object object) throws ReflectiveOperationException {
        Object fresh;
        try {
            Constructor<?> constructor = object.getClass().getDeclaredConstructor();
            constructor.setAccessible(true);
            fresh = constructor.newInstance();
        } catch (NoSuchMethodException e) {
            return;
        }
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(object, field.get(fresh));
                }
            }
        }
    }

    /**
     * Whether OBJECT holds (in a field, or in a field of an app object it holds) a Context, a
     * view, a fragment, a database helper or a system service.
     */
    private static boolean boundToApp(Object object) throws ReflectiveOperationException {
        return boundToApp(object, 2);
    }

    private static boolean boundToApp(Object object, int depth) throws ReflectiveOperationException {
        for (Class<?> c = object.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                Class<?> type = field.getType();
                boolean own = depth > 0 && type.getName().startsWith("com.brirevan.");
                if (Modifier.isStatic(field.getModifiers()) || !(own || ofApp(type))) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(object);
                if (value != null && (ofApp(type) || boundToApp(value, depth - 1))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean ofApp(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.equals("android.content.Context") || name.equals("android.view.View")
                    || name.endsWith(".app.Fragment") || name.endsWith(".app.FragmentManager")
                    || name.equals("android.support.v4.view.PagerAdapter")
                    || name.equals("android.database.sqlite.SQLiteOpenHelper")
                    || name.startsWith("android.") && name.endsWith("Manager")) {
                return true;
            }
        }
        return false;
    }

    /**
     * The singletons that hold the previous Application and that later tests meet: the server
     * routes (its config file's path), the home pager (its views and fragments), the app list (its
     * package manager), the audio helper (its AudioManager), the pop windows (its window
     * manager), the OS-type check (its last check's time) and the module-switch sync (its lock,
     * which a sync of the previous test sleeping between retries holds), the Wi-Fi helpers (the
     * Wi-Fi service), the official-disable sync (its half-merged model and arrival flags), the IM
     * filter (the mode engine it listens to and IM's login are the previous process's), the
     * watch's key (read once, refreshed by a receiver of the previous Application), the clock
     * page's presenters (its views; the dial-tap subscriber of the previous event bus), the activity
     * manager's wrapper (its ActivityManager), the package-change receiver and the preset icons (their
     * Application), the weather service's client (its context) and the app-pattern lookup (its
     * Application; it listens to the app list it was built with). (The databases stay, but the module
     * switches' (see dropProcessState): the IM singletons, which stay too, hold their open files.)
     */
    private static List<Class<?>> singletonClasses() {
        return Arrays.asList(DomainRouteService.class, DynamicPageManager.SingletonHolder.class, AppServeImpl.class,
                AudioHelper.class, PopWindowManager.class, OsTypeCheckImpl.class,
                ModuleSwitchManager3.class, WifiHelper.class, WifiScanHelper.class, WifiManagerEx.class,
                OfficialForbidHttpServeImpl.class, IMInterceptManager.class, RsaKeyManager.class,
                SpecialPresenter.class, ComposeDialLoader.class, ClockStatusPresenter.class,
                ActivityManagerEx.class, AppChangeReceiver.class, PresetIconRepository.class,
                WeatherServiceImpl.class, AppPatternManager.class, WatchLockedServe.class);
    }

    private static void clear(Class<?> owner, String name) throws ReflectiveOperationException {
        ((AtomicReference<?>) field(owner, name).get(null)).set(null);
    }

    private static Field field(Class<?> owner, String name) throws ReflectiveOperationException {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
