package com.brirevan.i3launcher;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全网开关变化的分发：按模块id登记监听器，某个模块的开关同步后通知该模块的监听器
 */
public class ModuleSwitchObserver {

    private static final ModuleSwitchObserver INSTANCE = new ModuleSwitchObserver();

    private final Map<Integer, List<ModuleSwitchListener>> listeners = new ConcurrentHashMap<>();

    public static ModuleSwitchObserver getInstance() {
        return INSTANCE;
    }

    public void register(int[] modules, ModuleSwitchListener listener) {
        if (modules == null || listener == null) {
            return;
        }
        for (int module : modules) {
            List<ModuleSwitchListener> list = listeners.get(module);
            if (list == null) {
                list = new CopyOnWriteArrayList<>();
                listeners.put(module, list);
            }
            if (!list.contains(listener)) {
                list.add(listener);
            }
        }
    }

    public void register(int module, ModuleSwitchListener listener) {
        register(new int[]{module}, listener);
    }

    public void unregister(ModuleSwitchListener listener) {
        for (List<ModuleSwitchListener> list : listeners.values()) {
            list.remove(listener);
        }
    }

    public void notifyModuleSwitchChanged(DbModuleSwitch moduleSwitch) {
        if (moduleSwitch == null) {
            return;
        }
        List<ModuleSwitchListener> list = listeners.get(moduleSwitch.getModule());
        if (list == null) {
            return;
        }
        for (ModuleSwitchListener listener : list) {
            listener.onModuleSwitchChanged(moduleSwitch);
        }
    }
}
