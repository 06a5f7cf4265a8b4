/*
 * Turns a DialConfig into objects from a loaded dial plugin: a WallpaperService, a regular dial
 * view or a power-save dial view. Each call gets the plugin through DialPluginLoader, then uses
 * the plugin's class loader to create, by reflection, a class whose name is built from the plugin
 * id or source name. Wallpaper services are kept in a one-entry map, so the service created last
 * can be handed out once more. Failures anywhere are logged and returned as null. The service is a
 * lazily created singleton bound to the application context.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.service.wallpaper.WallpaperService;

import com.brirevan.common.BaseDial;
import com.brirevan.common.BaseProviderImpl;
import com.brirevan.dial.iplugin.IDialPlugin;
import com.brirevan.themelib.common.dial.DialConfig;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 表盘插件服务对外接口类
 */
    public class DialPluginService {
    private static final String TAG = "DialTag__DialPluginInterface";
    private static final AtomicReference<DialPluginService> INSTANCE = new AtomicReference();
    private Context appContext;
    /**
     * Holds at most one entry, the service created most recently, keyed by plugin id. A cache hit
     * removes the entry, so each created service comes from this map at most once.
     */
    private Map<String, WallpaperService> wallpaperServiceCache;

    public static DialPluginService getInstance(Context context) {
        while (true) {
            DialPluginService current = INSTANCE.get();
            if (current != null) {
                return current;
            }

            current = new DialPluginService(context);
            if (INSTANCE.compareAndSet(null, current)) {
                return current;
            }
        }
    }


    private DialPluginService(Context context) {
        this.appContext = context.getApplicationContext();
        wallpaperServiceCache = new HashMap();
    }

    /**
     * usePluginCache decides whether an already loaded plugin is reused, and useWallpaperCache
     * decides whether the service created last is reused. Null means the plugin could not be
     * loaded or an exception occurred.
     */
    public DialServiceResult getWallpaperService(DialConfig dialConfig,
                                                 boolean usePluginCache,
                                                 boolean useWallpaperCache) {
        Logger.debug(TAG, "获取壁纸服务:" + dialConfig.getSourceName());
        WallpaperService service = null;
        boolean fromCache;
        try {
            DialPluginLoader loader = DialPluginLoader.getInstance(appContext);
            LoadedDialPlugin plugin = loader.loadPlugin(dialConfig, usePluginCache);
            if (plugin == null) {
                Logger.info(TAG, "加载壁纸插件失败");
                return null;
            }
            service = this.createWallpaperService(dialConfig, plugin, useWallpaperCache);
            // fromCache reflects only the plugin cache, not whether the service itself came from
            // wallpaperServiceCache.
            fromCache = plugin.isFromCache();
        } catch (Exception e) {
            Logger.error(TAG, "获取壁纸服务异常", e);
            return null;
        }
        return new DialServiceResult(service, fromCache);
    }

    private WallpaperService createWallpaperService(DialConfig dialConfig,
                                                    LoadedDialPlugin plugin,
                                                    boolean useWallpaperCache) {
        if (plugin == null) {
            return null;
        }
        // Example: after a service for plugin A is created, the next call for A with the flag true
        // returns it and empties the map. A third call then builds a new service.
        if (useWallpaperCache && wallpaperServiceCache.containsKey(plugin.getPluginId())) {
            Logger.info(TAG, "getWallpaperServiceByPlugin 使用缓存:" + plugin.getPluginId());
            return wallpaperServiceCache.remove(plugin.getPluginId());
        }
        WallpaperService targetService = null;
        try {
            if (dialConfig.getClockType() == 10) {
                // Type 10 plugins must provide com.brirevan.dial.<id>.DialPlugin with a
                // no-argument constructor. It is given a plugin context, then registered with the
                // host callback singleton, and only then asked for its wallpaper service.
                String packageName = "com.brirevan.dial." + plugin.getPluginId();
                String clsName = packageName + ".DialPlugin";
                IDialPlugin dialPlugin = (IDialPlugin) plugin.getClassLoader().loadClass(clsName).newInstance();
                dialPlugin.i1ContextInit(PluginContext.createPluginContext(appContext, plugin.getPackagePath(), packageName));
                dialPlugin.i3RegisterCallback(DialHostImpl.getInstance(appContext));
                targetService = dialPlugin.i2GetWallpaperService();
            } else {
                // Other types must provide com.brirevan.<id>.ProviderImpl extending
                // BaseProviderImpl; its provideProxy builds the service from the package path.
                String clsName = "com.brirevan." + plugin.getPluginId() + ".ProviderImpl";
                Class wallpaperServiceClass = null;
                wallpaperServiceClass = plugin.getClassLoader().loadClass(clsName);
                BaseProviderImpl baseProvider = (BaseProviderImpl) wallpaperServiceClass.newInstance();
                targetService = baseProvider.provideProxy(appContext, plugin.getPackagePath());
            }
            if (targetService != null) {
                // Clearing before the put keeps only the newest service and drops an entry left by
                // any other plugin.
                wallpaperServiceCache.clear();
                wallpaperServiceCache.put(plugin.getPluginId(), targetService);
            }
        } catch (Exception e) {
            Logger.error(TAG, "获取壁纸服务异常", e);
            return null;
        }
        return targetService;
    }


    public BaseDial getDialView(DialConfig dialConfig) {
        String sourceName = dialConfig.getSourceName();
        Logger.debug(TAG, "获取BaseDial:" + dialConfig.getSourceName());
        try {
            DialPluginLoader loader = DialPluginLoader.getInstance(appContext);
            LoadedDialPlugin plugin = loader.loadPlugin(dialConfig);

            if (plugin == null) {
                Logger.info(TAG, "加载View插件失败");
                return null;
            }

            // The class name is built from the source name, not the plugin id. The two are the
            // same string because DialPluginLoader passes the source name as the plugin id.
            String clsName = "com.brirevan." + sourceName + ".DialViewImpl";
            Class dialViewImpl = plugin.getClassLoader().loadClass(clsName);
            Method getDialViewMethod = dialViewImpl.getMethod("getDialView", new Class[]{Context.class, String.class});
            // The Class object is passed as the receiver, so getDialView must be static. Otherwise
            // invoke throws and the catch returns null.
            return (BaseDial) getDialViewMethod.invoke(dialViewImpl, new Object[]{this.appContext, plugin.getPackagePath()});
        } catch (Exception e) {
            Logger.error(TAG, "获取BaseDial异常", e);
            return null;
        }
    }

    public BaseDial getPowerSaveDialView(DialConfig dialConfig) {
        String sourceName = dialConfig.getSourceName();
        Logger.debug(TAG, "获取BaseDial:" + dialConfig.getSourceName());
        try {
            DialPluginLoader loader = DialPluginLoader.getInstance(appContext);
            LoadedDialPlugin plugin = loader.loadPlugin(dialConfig);

            if (plugin == null) {
                Logger.info(TAG, "加载View插件失败");
                return null;
            }

            // Same lookup as getDialView, but for the PowerSaveDialViewImpl class, which must also
            // declare a static getDialView(Context, String).
            String clsName = "com.brirevan." + sourceName + ".PowerSaveDialViewImpl";
            Class powerSaveDialViewImpl = plugin.getClassLoader().loadClass(clsName);
            Method getPowerSaveDialViewMethod = powerSaveDialViewImpl.getMethod("getDialView", Context.class, String.class);
            return (BaseDial) getPowerSaveDialViewMethod.invoke(powerSaveDialViewImpl, appContext, plugin.getPackagePath());
        } catch (Exception e) {
            Logger.error(TAG, "获取BaseDial异常", e);
            return null;
        }
    }
}
