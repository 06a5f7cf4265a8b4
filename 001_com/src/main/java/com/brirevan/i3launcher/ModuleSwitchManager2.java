package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 全网开关管理（注册到 SingletonRegistry 的 ModuleSwitchManager）：同步交给 ModuleSwitchManager3，
 * 开关变化经 ModuleSwitchObserver 分发，当前值取自 ModuleSwitchConfig
 */
public class ModuleSwitchManager2 implements ModuleSwitchManager {

    private final Context context;

    public ModuleSwitchManager2(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * @param enabled true 时强制从服务器同步
     */
    @Override
    public void setEnabled(boolean enabled) {
        ModuleSwitchManager3.getInstance(context).requestSync(enabled);
    }

    /**
     * 登记监听后立即回调这些模块当前的开关（尚未同步过的为 null）
     */
    @Override
    public void registerModules(final int[] resourceIds, final ModuleSwitchListener callback) {
        addModuleSwitchListener(resourceIds, callback);
        if (resourceIds == null || callback == null) {
            return;
        }
        for (int module : resourceIds) {
            callback.onModuleSwitchChanged(ModuleSwitchConfig.getDefault().getModuleSwitch(module));
        }
    }

    @Override
    public void addModuleSwitchListener(int[] resourceIds, ModuleSwitchListener callback) {
        ModuleSwitchObserver.getInstance().register(resourceIds, callback);
    }

    @Override
    public void removeModuleSwitchListener(ModuleSwitchListener callback) {
        ModuleSwitchObserver.getInstance().unregister(callback);
    }

    @Override
    public void addCallback(FinishCallback callback) {
        ModuleSwitchManager3.getInstance(context).addListener(callback);
    }

    @Override
    public void removeCallback(FinishCallback callback) {
        ModuleSwitchManager3.getInstance(context).removeListener(callback);
    }
}
