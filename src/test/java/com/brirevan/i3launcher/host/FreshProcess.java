package com.brirevan.i3launcher.host;

import com.brirevan.i3launcher.AppFusionManager;
import com.brirevan.i3launcher.ComponentManager;
import com.brirevan.i3launcher.MultiAlarmScheduler;
import com.brirevan.i3launcher.TaskManager;
import com.brirevan.i3launcher.TaskQueue;
import com.brirevan.i3launcher.TaskRegister;
import com.brirevan.i3launcher.TaskScheduler2;
import com.brirevan.i3launcher.WatchAccountManager;
import com.brirevan.initservice.accountbussi.AccountUpdateDealService;
import com.brirevan.initservice.other.mode.ModeManager;
import com.brirevan.initservice.other.mode.base.ModePresenter;
import com.brirevan.initservice.other.mode.module.Mode;
import com.brirevan.initservice.other.mode.service.base.CommonModeService;
import com.brirevan.initservice.serve.helper.BatteryHelper;
import com.brirevan.initservice.serve.impl.AppVersionServeImpl;
import com.brirevan.initservice.weather.WeatherAlarmReceiver;

import org.greenrobot.eventbus.EventBus;

import rx.schedulers.Schedulers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Each Application starts as in a fresh process. Robolectric keeps the app's static state from
 * one test to the next but drops the receivers registered in it, so the start-up's process-wide
 * pieces are dropped too: the task scheduler, its alarm scheduler (it holds the last Application's
 * alarm manager) and its tasks (start-up runs them once a process),
 * the components the Application registers, the mode engine and its mode services, the battery
 * helper, the account service and its listener, the anti-addiction monitor, the weather alarm
 * receiver, the app-version reporter, the event bus and the task queues' worker. The start-up then builds them again for this test's Application.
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
     * Application's creation, and Robolectric's locks deadlock).
     */
    private static void endPreviousWork() {
        Schedulers.shutdown();
        long end = System.currentTimeMillis() + 5000;
        while (busyThread() && System.currentTimeMillis() < end) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        Schedulers.start();
    }

    /** Whether another thread is running or blocked in the app's code (not waiting for input). */
    private static boolean busyThread() {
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
                    return true;
                }
            }
        }
        return false;
    }

    private static void dropProcessState() throws ReflectiveOperationException {
        ((Map<?, ?>) field(TaskRegister.class, "tasksByName").get(null)).clear();
        ((Map<?, ?>) field(TaskRegister.class, "tasksByClass").get(null)).clear();
        clear(TaskScheduler2.class, "sInstance");
        clear(TaskManager.class, "INSTANCE_REF");
        clear(MultiAlarmScheduler.class, "sInstance");
        clear(BatteryHelper.class, "INSTANCE");
        field(WatchAccountManager.class, "instance").set(null, null);
        field(AccountUpdateDealService.class, "accountUpdateDealService").set(null, null);
        field(AppFusionManager.class, "instance").set(null, null);
        clear(WeatherAlarmReceiver.class, "INSTANCE");
        field(AppVersionServeImpl.class, "instance").set(null, null);
        ((Map<?, ?>) field(ComponentManager.class, "components").get(null)).clear();
        // The event bus and its subscribers (views, services of the last test) live for a process.
        field(EventBus.class, "defaultInstance").set(null, null);
        // A task of the last test may still hold the task queues' worker; a new process has its own.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 2, 120, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(10));
        executor.allowCoreThreadTimeOut(true);
        field(TaskQueue.class, "EXECUTOR").set(null, executor);
        clear(ModePresenter.class, "INSTANCE");
        for (Mode mode : Mode.values()) {
            field(CommonModeService.class, "hasInit").set(mode.getService(), false);
            field(CommonModeService.class, "modePresenter").set(mode.getService(), null);
        }
        ModeManager manager = ModeManager.getInstance();
        ((List<?>) field(ModeManager.class, "mAllPreparedModeList").get(manager)).clear();
        ((List<?>) field(ModeManager.class, "onModeChangedCallbackList").get(manager)).clear();
        field(ModeManager.class, "mTopRunningMode").set(manager, null);
        field(ModeManager.class, "mLastTopRunningMode").set(manager, null);
        field(ModeManager.class, "mHasDestroyed").set(manager, false);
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
