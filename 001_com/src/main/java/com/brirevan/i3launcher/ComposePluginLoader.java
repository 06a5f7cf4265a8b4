/*
 * Loads dial plugin packages into their own class loaders and keeps up to five loaded plugins in
 * an LRU cache keyed by component name. loadPlugin always consults the cache first. A cached entry
 * is reused only if it was loaded from the same path; otherwise the package is loaded again and
 * replaces that entry.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.util.LruCache;

import com.brirevan.utils.storage.FileUtils;

public class ComposePluginLoader {

    private static final String TAG = "ComposePluginLoader";

    private static volatile ComposePluginLoader instance;

    private final Context context;

    private final LruCache<String, LoadedDialPlugin> pluginCache;

    public static ComposePluginLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (ComposePluginLoader.class) {
                if (instance == null) {
                    instance = new ComposePluginLoader(context);
                }
            }
        }
        return instance;
    }

    private ComposePluginLoader(Context context) {
        this.context = context.getApplicationContext();
        // LruCache counts entries by default, so 5 means five plugins, and the least recently used
        // one is dropped when a sixth is added.
        pluginCache = new LruCache<>(5);
    }

    public LoadedDialPlugin loadPlugin(String component, String apkPath) {
        return loadPluginInternal(component, apkPath, true);
    }

    private LoadedDialPlugin loadPluginInternal(String component, String apkPath, boolean useCache) {
        Logger.debug(TAG, "loadPlugin:component=" + component + ",apkPath=" + apkPath  + ",useCache=" + useCache);
        if (useCache) {
            LoadedDialPlugin cachedPlugin = pluginCache.get(component);
            // A new path for a known component misses here, and the put below then overwrites the
            // old entry.
            if (cachedPlugin != null && cachedPlugin.getPackagePath().equals(apkPath)) {
                Logger.info(TAG, "加载插件使用缓存，apkPath:" + apkPath);
                return cachedPlugin;
            }
        }
        // Returns null for a missing file, and also when building the loader throws, because
        // dialPlugin stays null after the catch.
        if (!FileUtils.isFileExists(apkPath)) {
            Logger.info(TAG, "加载插件 插件包不存在，apkPath:" + apkPath);
            return null;
        }
        Logger.info(TAG, "加载的插件包路径:" + apkPath);
        Logger.info(TAG, "加载的插件包版本:" + ApkUtil.getArchiveVersionName(context, apkPath));
        LoadedDialPlugin dialPlugin = null;
        try {
            PluginClassLoader myClassLoader = new PluginClassLoader(
                    apkPath,
                    ComposeDialUtils.ensureOdexDir(context),
                    null,
                    getClass().getClassLoader()
            );

            dialPlugin = new LoadedDialPlugin(context, component, apkPath, myClassLoader);
            pluginCache.put(component, dialPlugin);
        } catch (Exception e) {
            Logger.error(TAG, "加载插件异常", e);
        }
        return dialPlugin;
    }

}
