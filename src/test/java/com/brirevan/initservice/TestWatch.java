package com.brirevan.initservice;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;
import com.brirevan.i3launcher.ModuleSwitchConfig;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * What the initservice tests share: the server's module switches as its sync leaves them, and
 * waiting for the app's background work.
 */
public final class TestWatch {

    private TestWatch() {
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

    /** Idles the main looper until the condition holds or 5 s have passed; returns it. */
    public static boolean idleUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 5000;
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

    /** The broadcasts the app has sent with this action, oldest first. */
    public static List<Intent> sent(String action) {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                found.add(intent);
            }
        }
        return found;
    }
}
