package com.brirevan.initservice;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirevan.basedata.api.account.bean.DbWatchAccount;
import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.BaseTask;
import com.brirevan.i3launcher.FeatureSwitch3;
import com.brirevan.i3launcher.ModuleSwitchConfig;
import com.brirevan.i3launcher.SingletonRegistry;
import com.brirevan.i3launcher.TaskScheduler2;
import com.brirevan.i3launcher.WatchAccountService;
import com.brirevan.i3launcher.host.WatchHost;
import com.brirevan.i3launcher.module.home.view.activity.HomeActivity;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.service.InitAppInfoService;
import com.brirevan.server.BackendServer;
import com.brirevan.basedata.account.net.bean.NetWatchAccount;
import com.brirevan.utils.encode.JSONUtil;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * What the initservice tests share: the server's module switches as its sync leaves them, and
 * waiting for the app's background work.
 */
public final class TestWatch {

    static {
        // TESTLOG=1 in the environment prints the app's log
        if (System.getenv("TESTLOG") != null) {
            ShadowLog.stream = System.out;
        }
    }

    private TestWatch() {
    }

    /** The bind number of the watch that boundWatch() makes. */
    public static final String BIND_NUMBER = "BN001";

    private static String firmwareBindNumber;

    /**
     * A bound watch, as the account sync at boot (InitAppInfoService) leaves it: the backend
     * stand-in holds ACCOUNT (the JSON of the account answer, with "id" and "bindNumber" BN001)
     * and an init config with one bound phone; returns once the account is stored. Undo with
     * unbind().
     */
    public static BackendServer boundWatch(String account) {
        return boundWatch(account, "{\"bindMobileCount\":1,\"lossSwitch\":0}");
    }

    /** boundWatch(ACCOUNT) with INIT_DATA as the watch's init config (/watchinit/z3/{watchId}). */
    public static BackendServer boundWatch(String account, String initData) {
        // The start-up's mode engine (ModeInitTask) listens for the sync's announcement.
        idleUntil(() -> ModeManager.getInstance().getContext() == RuntimeEnvironment.getApplication(), 30000);
        ShadowSystemProperties.override("ro.boot.bindnumber", BIND_NUMBER);
        ShadowSystemProperties.override("persist.sys.cta.permission", "true");
        // The account service read the firmware's bind number when the JVM's first Application
        // started.
        Object accounts = SingletonRegistry.get(WatchAccountService.class);
        if (firmwareBindNumber == null) {
            firmwareBindNumber = String.valueOf(ReflectionHelpers.<String>getField(accounts, "bindNumber"));
        }
        ReflectionHelpers.setField(accounts, "bindNumber", BIND_NUMBER);
        BackendServer backend = WatchHost.backend();
        backend.answer("/darklaunching/" + BIND_NUMBER, "\"0\"");
        backend.answer("/smartwatch/rsa/v2",
                "{\"publicKey\":\"\",\"oldPublicKey\":\"PK\",\"encSwitch\":\"1\",\"status\":0}");
        backend.answer("/smartwatch/rsa/getToken", "{\"token\":\"T1\"}");
        backend.answer("/watchaccount/bindnumber", account);
        String watchId = JSONUtil.fromJSON(account, NetWatchAccount.class).getId();
        backend.answer("/watchinit/z3/" + watchId, initData);
        // An earlier test's account may still be stored: this watch's comes from the sync.
        SingletonRegistry.get(WatchAccountService.class).deleteLocalWatchAccount();
        Robolectric.buildService(InitAppInfoService.class, new Intent()).create().startCommand(0, 1);
        // Up to 30 s: the sync's four requests are slow on a busy machine.
        if (!idleUntil(() -> requests(backend, "POST /watchaccount/bindnumber") > 0
                && account() != null && watchId.equals(account().getWatchId()), 30000)) {
            throw new AssertionError("the account sync stored no account: " + account() + " "
                    + backend.getRequests());
        }
        // Applying the account may change the time zone, which syncs the account once more.
        idleUntil(() -> requests(backend, "POST /watchaccount/bindnumber") >= 2, 2000);
        settle();
        return backend;
    }

    /** How many "METHOD PATH" requests the backend has got. */
    public static int requests(BackendServer backend, String methodAndPath) {
        int count = 0;
        for (String request : backend.getRequests()) {
            if (request.startsWith(methodAndPath + " ")) {
                count++;
            }
        }
        return count;
    }

    /** The watch's stored account, or null. */
    public static DbWatchAccount account() {
        return SingletonRegistry.get(WatchAccountService.class).getLocalWatchAccount();
    }

    /** Undoes boundWatch(): the firmware's bind number again, the backend's answers forgotten. */
    public static void unbind() {
        if (firmwareBindNumber != null) {
            ReflectionHelpers.setField(SingletonRegistry.get(WatchAccountService.class), "bindNumber",
                    "null".equals(firmwareBindNumber) ? null : firmwareBindNumber);
        }
        WatchHost.backend().clear();
    }

    /** A server push of TYPE as the IM service hands it to the init service. */
    public static void push(int type, String watchId, String content) throws JSONException {
        JSONObject message = new JSONObject().put("type", type).put("watchId", watchId)
                .put("content", content).put("timestamp", System.currentTimeMillis());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.brirevan.initservice.im.data")
                .putExtra("data", new JSONObject().put("message", message).toString()));
    }

    /**
     * The watch model the firmware names (ro.product.innermodel), which picks its feature list.
     * Undo with model(null).
     */
    public static void model(String model) {
        ShadowSystemProperties.override("ro.product.innermodel", model);
        // The feature list is read once a process.
        ReflectionHelpers.setStaticField(FeatureSwitch3.class, "loaded", false);
    }

    /** A module switch as the server's module-switch answer gives it (display 0 = on). */
    public static void moduleSwitch(int module, boolean on, String extra) {
        DbModuleSwitch moduleSwitch = new DbModuleSwitch();
        moduleSwitch.setModule(module);
        moduleSwitch.setDisplay(on ? 0 : 1);
        moduleSwitch.setExtra(extra);
        ModuleSwitchConfig.getDefault().updateSwitches(Collections.singletonList(moduleSwitch), 0);
    }

    /** Drops the switches a test set: the config lives for the whole process. */
    public static void clearSwitches() throws Exception {
        ((Map<?, ?>) field(ModuleSwitchConfig.class, "switches").get(ModuleSwitchConfig.getDefault()))
                .clear();
    }

    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static TestScheduler timers;

    /**
     * The app's RxJava timers (Observable.timer, delay, interval) run on a clock that advance()
     * moves, not on the real one. Undo with realTimers(). The start-up hands each task of its first
     * scene to its thread through a zero delay on that scheduler: the clock is swapped once they
     * have all been handed on, else it would hold them until advance().
     */
    public static void fastTimers() {
        idleUntil(TestWatch::startUpHandedOn);
        timers = new TestScheduler();
        RxJavaHooks.setOnComputationScheduler(scheduler -> timers);
    }

    /** Whether each task of the start-up's first scene is running or done. */
    private static boolean startUpHandedOn() {
        Object project = ReflectionHelpers.<SparseArray<?>>getField(
                TaskScheduler2.getInstance(RuntimeEnvironment.getApplication()), "mProjects").get(1);
        if (project == null) {
            return true;
        }
        // The scene's tasks not yet done, which their threads remove as they finish.
        BaseTask finish = ReflectionHelpers.getField(project, "finishTask");
        synchronized (finish) {
            for (BaseTask task : ReflectionHelpers.<Set<BaseTask>>getField(finish, "prerequisiteTasks")) {
                if (!task.isRunning() && !task.isFinished()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Moves the timers' clock SECONDS on and lets what falls due run. */
    public static void advance(long seconds) {
        timers.advanceTimeBy(seconds, TimeUnit.SECONDS);
        settle();
    }

    public static void realTimers() {
        RxJavaHooks.reset();
        timers = null;
    }

    /**
     * Idles the main looper until the condition holds or 30 s have passed (a loaded machine runs
     * the app's threads slowly); returns it.
     */
    public static boolean idleUntil(BooleanSupplier condition) {
        return idleUntil(condition, 30000);
    }

    /** Idles the main looper until the condition holds or MILLIS have passed; returns it. */
    public static boolean idleUntil(BooleanSupplier condition, long millis) {
        long deadline = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean() || System.currentTimeMillis() > deadline) {
                return condition.getAsBoolean();
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the app's main-thread and short background work run (about 0.3 s). */
    public static void settle() {
        for (int i = 0; i < 15; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The launcher's home screen, up as on the watch (a system app holds every permission its
     * manifest asks for).
     */
    public static HomeActivity home() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup();
        // Its pages come once the window has focus and the boot loading view is gone.
        home.windowFocusChanged(true);
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return home.get();
    }

    /** The text of the visible text views under VIEW, one line each. */
    public static String text(View view) {
        StringBuilder text = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String child = text(((ViewGroup) view).getChildAt(i));
                if (!child.isEmpty()) {
                    text.append(text.length() > 0 ? "\n" : "").append(child);
                }
            }
        }
        return text.toString();
    }

    /** The intent of the alarm armed with this action, or null. */
    public static Intent alarm(String action) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment
                .getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            if (alarm.operation != null
                    && action.equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return shadowOf(alarm.operation).getSavedIntent();
            }
        }
        return null;
    }

    /**
     * The app reads the wall clock, which can't be moved, in the default time zone: a zone where
     * it is now about noon. A zone N minutes further east stands for N minutes later.
     */
    public static TimeZone noon() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        return new SimpleTimeZone((((12 - utcHour + 36) % 24) - 12) * 3600000, "noon");
    }

    /** The broadcasts the app has sent with this action, oldest first. */
    public static List<Intent> sent(String action) {
        while (true) {
            try {
                List<Intent> found = new ArrayList<>();
                // The app also sends from its background threads.
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                    if (action.equals(intent.getAction())) {
                        found.add(intent);
                    }
                }
                return found;
            } catch (java.util.ConcurrentModificationException e) {
                Thread.yield();
            }
        }
    }

}
