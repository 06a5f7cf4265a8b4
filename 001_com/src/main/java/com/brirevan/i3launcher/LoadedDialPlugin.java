/*
 * Holds what is known about one loaded dial plugin: its id, package file path, host context and
 * class loader, plus a flag for whether it was served from cache. Resources for the package are
 * built on first request and then reused. They are made by adding the package path to a new
 * AssetManager through reflection, with the host's display metrics and configuration.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.lang.reflect.Method;

/**
 * 已完成插件加载类
 */
public class LoadedDialPlugin {
    private static final String TAG = "DialTag__DialPlugin";
    private String pluginId;
    private String packagePath;
    private Context context;
    //类加载器：用于加载插件
    private ClassLoader classLoader;
    private Resources resources;
    //是否为缓存插件
    private boolean fromCache;

    public LoadedDialPlugin(Context context, String pluginId, String packagePath, ClassLoader classLoader) {
        this.pluginId = pluginId;
        this.packagePath = packagePath;
        this.context = context;
        this.classLoader = classLoader;
    }

    public String getPluginId() {
        return pluginId;
    }

    public ClassLoader getClassLoader() {
        return classLoader;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public void setPackagePath(String packagePath) {
        this.packagePath = packagePath;
    }

    public Resources getResources() {
        if (resources == null) {
            // If creation fails it returns null and the field stays null, so the next call tries
            // again.
            resources = createResources();
        }
        return resources;
    }

    /**
     * 通过反射注入插件路径，创建插件的Resources
     */
    private Resources createResources() {
        AssetManager assetManager;
        try {
            assetManager = AssetManager.class.newInstance();
            // addAssetPath is not part of the public API, so it is looked up and called by
            // reflection. Any failure is caught, logged and turns into a null result.
            Method addAssetPath = assetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(assetManager, packagePath);
            Resources res = context.getResources();
            return new Resources(assetManager, res.getDisplayMetrics(), res.getConfiguration());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return null;
    }

    public boolean isFromCache() {
        return fromCache;
    }

    /**
     * DialPluginLoader sets this on a cache hit; a newly constructed plugin starts with false.
     */
    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }
}
