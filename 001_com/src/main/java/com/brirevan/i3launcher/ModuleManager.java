package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 模块化管理：在主进程中以应用context和配置初始化，start 后各组件再由 ComponentManager 注册
 */
public class ModuleManager {

    private static final String TAG = "ModuleManager";

    private static ModuleManager instance;

    private final Context context;

    private final ModuleConfig config;

    private boolean started;

    private ModuleManager(Context context, ModuleConfig config) {
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public static synchronized ModuleManager init(Context context, ModuleConfig config) {
        if (instance == null) {
            instance = new ModuleManager(context, config);
        }
        return instance;
    }

    public synchronized void start() {
        if (started) {
            return;
        }
        started = true;
        Logger.info(TAG, "start: " + context.getPackageName() + ", config = " + config);
    }
}
