/*
 * Loads dial plugin packages from disk into class loaders and keeps up to six loaded plugins in a
 * static LRU cache keyed by source name. loadPlugin first tries the cache, then checks that the
 * package file exists and is non-empty. It then builds a class loader for the clock type, wraps it
 * in a LoadedDialPlugin and caches the result. evictPlugin and clearCache drop entries so that the
 * next load reads the file again. The loader itself is a lazily created singleton that holds the
 * application context.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.LruCache;

import com.brirevan.themelib.common.dial.DialConfig;
import com.brirevan.utils.storage.FileUtils;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 表盘插件加载类
 */

public class DialPluginLoader {
    private static final String TAG = "DialTag__PluginLoader";
    /**
     * 插件包前缀
     */
    public static final String PLUGIN_PACKAGE = "com.brirevan.dial.iplugin";

    /**
     * 插件包的缓存数
     */
    public static final int MAX_CACHE_SIZE = 6;

    private static final AtomicReference<DialPluginLoader> INSTANCE = new AtomicReference();

    /**
     * LRU缓存已加载的表盘插件
     */
    private static LruCache<String, LoadedDialPlugin> pluginCache = new LruCache<String, LoadedDialPlugin>(MAX_CACHE_SIZE);
    private final Context appContext;

    public static DialPluginLoader getInstance(Context context) {
        do {
            DialPluginLoader current = INSTANCE.get();
            if (current != null) return current;
            current = new DialPluginLoader(context);
            if (INSTANCE.compareAndSet(null, current)) return current;
        } while (true);
    }

    private DialPluginLoader(Context context) {
        // Keeping the application context instead of the caller's keeps the singleton from holding
        // a short-lived context.
        appContext = context.getApplicationContext();
    }

    public LoadedDialPlugin loadPlugin(DialConfig dialConfig) {
        return loadPlugin(dialConfig, true);
    }

    public LoadedDialPlugin loadPlugin(DialConfig dialConfig, boolean useCache) {
        String sourceName = dialConfig.getSourceName();

        //优先从缓存读取，取不到再加载,在缓存存在的情况下可强制不使用缓存加载
        if (useCache) {
            LoadedDialPlugin cachePlugin = pluginCache.get(sourceName);
            if (cachePlugin != null) {
                Logger.info(TAG, "加载插件使用缓存，sourceName:" + sourceName);
                // The cached object is marked fromCache so that callers such as DialPluginService
                // can tell a reused plugin from a fresh one. The flag stays set on that shared
                // object.
                cachePlugin.setFromCache(true);
                return cachePlugin;
            }
        }
        //清理以前的插件
        pluginCache.remove(sourceName);
        String packagePath = DialFolderUtils.getDialFilePath(dialConfig);
        if (!FileUtils.isFileExists(packagePath)) {
            Logger.info(TAG, "加载插件 插件包不存在，sourceName:" + sourceName);
            return null;
        }
        // A zero-length package is deleted so that later calls report it as missing instead of
        // trying to load it.
        if (new File(packagePath).length() == 0) {
            Logger.info(TAG, "插件包大小为0，删除插件文件");
            FileUtils.deleteFile(packagePath);
            return null;
        }
        Logger.info(TAG, "加载的插件包路径:" + packagePath);
        Logger.info(TAG, "加载的插件包版本:" + ApkUtil.getArchiveVersionName(appContext, packagePath));
        LoadedDialPlugin plugin = null;
        try {
            // Type 10 plugins get a PluginClassLoader3 given the plugin interface prefix and the
            // dex directory as a path string. Other types use a BaseDexClassLoader given the same
            // directory as a File.
            if (dialConfig.getClockType() == 10) {
                PluginClassLoader3 pluginClassLoader = new PluginClassLoader3(
                        packagePath,
                        DialFolderUtils.getDialDir(appContext).getAbsolutePath(),
                        null,
                        getClass().getClassLoader());
                pluginClassLoader.addClassPrefix(PLUGIN_PACKAGE);
                plugin = new LoadedDialPlugin(appContext, sourceName, packagePath, pluginClassLoader);
            } else {
                BaseDexClassLoader dialClassLoader = new BaseDexClassLoader(
                        packagePath,
                        DialFolderUtils.getDialDir(appContext),
                        null,
                        getClass().getClassLoader());
                plugin = new LoadedDialPlugin(appContext, sourceName, packagePath, dialClassLoader);
            }
            // The plugin is put only if the slot is still empty. A plugin cached under this name
            // by another call is kept, while this call still returns its own object.
            if (pluginCache.get(sourceName) == null) {
                pluginCache.put(sourceName, plugin);
            }
        } catch (Exception ex) {
            // An exception while building the loader or plugin is logged and the method returns
            // whatever plugin was assigned by then, usually null.
            Logger.error(TAG, "加载插件异常", ex);
        }
        return plugin;
    }

    /**
     * 从缓存中抛出指定的表盘插件
     */
    public void evictPlugin(String sourceName) {
        if (sourceName != null) {
            pluginCache.remove(sourceName);
        }
    }

    /**
     * 清理所有插件缓存
     */
    public void clearCache() {
        if (pluginCache != null) {
            pluginCache.evictAll();
        }
    }
}
