package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.function.api.moduleswitch.bean.DbModuleSwitch;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 全网模块开关的进程内配置：最近一次同步得到的各模块开关（按模块id），以及需要额外请求的特殊模块id
 */
public class ModuleSwitchConfig {

    private static volatile ModuleSwitchConfig defaultConfig;

    private final Map<Integer, DbModuleSwitch> switches = new ConcurrentHashMap<>();

    private final List<Integer> specialModules = new CopyOnWriteArrayList<>();

    private Context context;

    public static ModuleSwitchConfig getInstance(Context context) {
        ModuleSwitchConfig config = getDefault();
        synchronized (config) {
            if (config.context == null && context != null) {
                config.context = context.getApplicationContext();
                config.loadStoredSwitches();
            }
        }
        return config;
    }

    public static ModuleSwitchConfig getDefault() {
        if (defaultConfig == null) {
            synchronized (ModuleSwitchConfig.class) {
                if (defaultConfig == null) {
                    defaultConfig = new ModuleSwitchConfig();
                }
            }
        }
        return defaultConfig;
    }

    /**
     * 读取上次同步存在switch.db中的开关，之后同步的新值会替换它们
     */
    private void loadStoredSwitches() {
        ModuleSwitchDatabase.getInstance(context);
        updateSwitches(new DatabaseDao<>(context, DbModuleSwitch.class, ModuleSwitchDatabase.DB_NAME).queryForAll(), 0);
    }

    /**
     * 以同步结果更新开关，同一模块的新值替换旧值
     */
    public void updateSwitches(List<DbModuleSwitch> moduleSwitches, int source) {
        if (moduleSwitches == null) {
            return;
        }
        for (DbModuleSwitch moduleSwitch : moduleSwitches) {
            if (moduleSwitch != null) {
                switches.put(moduleSwitch.getModule(), moduleSwitch);
            }
        }
    }

    /**
     * @return 该模块的开关，没有时为null
     */
    public DbModuleSwitch getModuleSwitch(int module) {
        return switches.get(module);
    }

    public List<Integer> getSpecialModules() {
        return specialModules;
    }

    public void addSpecialModule(Integer module) {
        if (module != null && !specialModules.contains(module)) {
            specialModules.add(module);
        }
    }
}
