/*
 * A context for a plugin APK that substitutes the plugin's AssetManager, Resources, theme, class
 * loader and LayoutInflater for the host's. Assets and resources fall back to the base context
 * while unset. createPluginContext builds the plugin resources from the APK path through a
 * reflective addAssetPath. It pairs the result with a PluginContextWrapper that shares those
 * resources and is returned as the application context. Receivers registered here are wrapped one
 * wrapper per receiver, and unregistering the original receiver finds its wrapper through a shared
 * map.
 */
package com.brirevan.i3launcher;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Handler;
import android.view.LayoutInflater;

import com.brirevan.plugin.runtime.BroadcastReceiverWrapper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class PluginContext extends BaseContextWrapper {

    private static final String TAG = "PluginContext";

    /**
     * Returned from getApplicationContext, so it is null until setHostContext is called;
     * createPluginContext sets it.
     */
    private PluginContext hostContext;
    private String pluginPackageName;
    
    @Override
    String getPluginPackageName() {
        return pluginPackageName;
    }

    public void setHostContext(PluginContext hostContext) {
        this.hostContext = hostContext;
    }

    public void setPluginPackageName(String pluginPackageName) {
        this.pluginPackageName = pluginPackageName;
    }

    public void setAssetManager(AssetManager assetManager) {
        this.assetManager = assetManager;
    }

    public void setResources(Resources resources) {
        this.resources = resources;
    }

    public void setTheme(Resources.Theme theme) {
        this.theme = theme;
    }

    private AssetManager assetManager;
    private Resources resources;
    private Resources.Theme theme;
    /**
     * Created on the first LAYOUT_INFLATER_SERVICE request and reused afterwards.
     */
    private LayoutInflater layoutInflater;
    /**
     * Returned by getClassLoader with no fallback to the base context, so it is null until
     * setClassLoader is called.
     */
    private ClassLoader classLoader;

    /**
     * Maps each original receiver to its wrapper. Every access synchronizes on the map itself.
     */
    private final Map<BroadcastReceiver, BroadcastReceiverWrapper> receiverWrappers = new HashMap<>();
    
    public PluginContext(Context base, int themeRes) {
        super(base, themeRes);
    }

    public void setClassLoader(ClassLoader classLoader) {
        this.classLoader = classLoader;
    }

    @Override
    public AssetManager getAssets() {
        return assetManager == null ? super.getAssets() : assetManager;
    }

    @Override
    public Resources getResources() {
        return resources == null ? super.getResources() : resources;
    }

    @Override
    public Context getApplicationContext() {
        return hostContext;
    }

    @Override
    public Object getSystemService(String name) {
        // 插件有自己的 LayoutInflater
        if (LAYOUT_INFLATER_SERVICE.equals(name)) {
            if (layoutInflater == null) {
                // The plugin inflater is built from the base context's inflater and bound to this
                // context and the plugin package name.
                layoutInflater = PluginLayoutInflater
                        .create((LayoutInflater) super.getSystemService(name), this, pluginPackageName);
            }
            return layoutInflater;
        } else {
            return super.getSystemService(name);
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        return classLoader;
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        return super.registerReceiver(wrapReceiver(receiver), filter);
    }

    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        return super.registerReceiver(wrapReceiver(receiver), filter, broadcastPermission, scheduler);
    }

    @Override
    public void unregisterReceiver(BroadcastReceiver receiver) {
        // A known receiver has its wrapper unregistered, cleared and removed from the map. Any
        // other receiver is passed to the base unchanged.
        synchronized (receiverWrappers) {
            BroadcastReceiverWrapper wrapper = receiverWrappers.get(receiver);
            if (wrapper != null) {
                super.unregisterReceiver(wrapper);
                wrapper.clear();
                receiverWrappers.remove(receiver);
            } else {
                super.unregisterReceiver(receiver);
            }
        }
    }
    
    private BroadcastReceiverWrapper wrapReceiver(BroadcastReceiver receiver) {
        // A null receiver is passed on as null to the base registerReceiver.
        if (receiver == null) {
            return null;
        }
        synchronized (receiverWrappers) {
            // 复用已有的包装对象
            BroadcastReceiverWrapper wrapper = receiverWrappers.get(receiver);
            // Registering the same receiver again returns the same wrapper rather than creating a
            // second one.
            if (wrapper == null) {
                wrapper = new BroadcastReceiverWrapper(receiver, this);
            }
            receiverWrappers.put(receiver, wrapper);
            return wrapper;
        }
    }

    public static PluginContext createPluginContext(Context hostContext, String apkPath, String defaultPackageName) {
        try {
            String pluginPackageName = resolvePackageName(hostContext, apkPath, defaultPackageName);

            // Creates an empty AssetManager through its no-argument constructor; addAssetPath is
            // then invoked reflectively to add the plugin APK.
            AssetManager newAssetManager = AssetManager.class.newInstance();

            /**
             * 加入插件的 apk 文件
             */
            Method addAssetPath = newAssetManager.getClass().getMethod("addAssetPath", String.class);
            addAssetPath.setAccessible(true);
            addAssetPath.invoke(newAssetManager, apkPath);

            // 基于插件的 AssetManager 创建新的资源对象
            Resources hostResources = hostContext.getResources();
            // The plugin resources copy the host's display metrics and configuration, so they
            // resolve for the same screen and settings.
            Resources newResources = new Resources(newAssetManager, hostResources.getDisplayMetrics(), hostResources.getConfiguration());

            Resources.Theme newTheme = newResources.newTheme();
            PluginContext newContext = new PluginContext(hostContext, 0);
            newContext.setAssetManager(newAssetManager);
            newContext.setResources(newResources);
            newContext.setTheme(newTheme);
            newContext.setPluginPackageName(pluginPackageName);
            // The wrapper is built on the host's application context and carries the same plugin
            // assets, resources, theme and package name. Set as the host context, it makes
            // getApplicationContext resolve plugin resources as well.
            PluginContextWrapper newPluginContextWrapper = new PluginContextWrapper(hostContext.getApplicationContext(), 0);
            newPluginContextWrapper.setAssetManager(newAssetManager);
            newPluginContextWrapper.setResources(newResources);
            newPluginContextWrapper.setTheme(newTheme);
            newPluginContextWrapper.setPluginPackageName(pluginPackageName);
            newContext.setHostContext(newPluginContextWrapper);
            return newContext;
        } catch (Exception e) {
            // Any failure during the reflective setup is rethrown unchecked.
            throw new RuntimeException("资源替换异常", e);
        }
    }

    /**
     * Uses the package name parsed from the archive, or defPluginPackageName when parsing returns
     * null.
     */
    public static String resolvePackageName(Context context, String apkPath, String defPluginPackageName) {
        PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageArchiveInfo(apkPath, 0);
        // 解析不到时使用传入的默认包名
        return packageInfo != null ? packageInfo.packageName : defPluginPackageName;
    }
}
