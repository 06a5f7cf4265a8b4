/*
 * Holds everything one plugin load produces: the package name, the stored APK record, the class
 * loader, the plugin context, the instantiated IPlugin entry object and the class name it was
 * created from. PluginLoadManager.loadPlugin fills it through the setters step by step, and
 * returns it only after every step has succeeded.
 */
package com.brirevan.i3launcher;

import com.brirevan.plugin.api.mix.IPlugin;
import com.brirevan.plugin.host.data.DbPluginApk;

public class LoadedPlugin {
    private static final String TAG = "LoadedPlugin";
    private String packageName;
    private PluginContext pluginContext;
    private PluginClassLoader3 classLoader;
    private IPlugin iPlugin;
    /**
     * Fully qualified class name read from the APK's manifest metadata and loaded to create
     * iPlugin.
     */
    private String iPluginPath;
    private DbPluginApk pluginApk;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getIPluginPath() {
        return iPluginPath;
    }

    public void setIPluginPath(String path) {
        this.iPluginPath = path;
    }

    public void setPluginContext(PluginContext pluginContext) {
        this.pluginContext = pluginContext;
    }

    public PluginContext getPluginContext() {
        return pluginContext;
    }

    public DbPluginApk getPluginApk() {
        return pluginApk;
    }

    public void setPluginApk(DbPluginApk pluginApk) {
        this.pluginApk = pluginApk;
    }

    public PluginClassLoader3 getClassLoader() {
        return classLoader;
    }

    public void setClassLoader(PluginClassLoader3 classLoader) {
        this.classLoader = classLoader;
    }

    public IPlugin getIPlugin() {
        return iPlugin;
    }

    public void setIPlugin(IPlugin iPlugin) {
        this.iPlugin = iPlugin;
    }

    @Override
    public String toString() {
        return "LoadedPlugin{" +
                "packageName='" + packageName + '\'' +
                ", pluginContext=" + pluginContext +
                ", classLoader=" + classLoader +
                ", iPlugin=" + iPlugin +
                ", iPluginPath='" + iPluginPath + '\'' +
                ", pluginApk=" + pluginApk +
                '}';
    }

    /**
     * TAG is only exposed here; nothing in this class logs with it.
     */
    public static String getTag() {
        return TAG;
    }
}
