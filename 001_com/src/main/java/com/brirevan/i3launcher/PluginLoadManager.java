/*
 * Turns a stored plugin APK record into a LoadedPlugin: it gets a cached class loader, builds a
 * plugin context, checks the plugin's resource package id against those already seen, reads the
 * entry class name from the APK's manifest metadata, instantiates it, loads the plugin's native
 * libraries and finally calls contextInit. Class loaders and their creation locks live in static
 * maps shared by all managers, while the package id registry belongs to each manager instance.
 * Failures surface as PluginHostException; a null record or missing metadata yield null instead.
 */
package com.brirevan.i3launcher;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.plugin.api.mix.IPlugin;
import com.brirevan.plugin.host.data.DbPluginApk;
import com.brirevan.plugin.host.load.PluginHostException;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PluginLoadManager {

    /**
     * Registered on every plugin class loader through addClassPrefix.
     */
    public static final String INTERFACE_PACKAGE = "com.brirevan.plugin.api.mix";
    public static final String IPLUGIN_INTERFACE_NAME = "IPlugin";



    public static final String SO_SUFFIX=".so";

    public static final String LIB_PREFIX="lib";
    /**
     * Static, so a loader built for a record is reused across manager instances; lookups depend on
     * how DbPluginApk compares as a map key.
     */
    private static Map<DbPluginApk, PluginClassLoader3> classLoaderCache = new ConcurrentHashMap<>();
    private Activity activity;
    private String TAG = "PluginLoadManager";
    /**
     * Maps a resource package id (the top byte of a resource id) to the package that owns it;
     * seeded with 0x7f000000, the id Android gives app resources, for the host.
     */
    private Map<Integer, String> packageIdMap;

    public PluginLoadManager(Activity activity) {
        this.activity = activity;
        packageIdMap = new HashMap<>();
        packageIdMap.put(0x7f000000, activity.getPackageName());
    }

    public LoadedPlugin loadPlugin(DbPluginApk dbPluginApk) throws PluginHostException {
        return loadPlugin(dbPluginApk, null);
    }

    public LoadedPlugin loadPlugin(DbPluginApk dbPluginApk, String interfaceName) throws PluginHostException {

        Logger.info(TAG, "loadPlugin dbPluginApk:" + dbPluginApk + ", interfaceName : " + interfaceName);
        if (dbPluginApk == null)
            return null;
        LoadedPlugin loadedPlugin = new LoadedPlugin();
        loadedPlugin.setPackageName(dbPluginApk.getPackageName());
        loadedPlugin.setPluginApk(dbPluginApk);
        PluginClassLoader3 pluginClassLoader = getOrCreatePluginClassLoader(dbPluginApk);
        loadedPlugin.setClassLoader(pluginClassLoader);

        PluginContext pluginContext = PluginContext.createPluginContext(activity, dbPluginApk.getApkFilePath(), loadedPlugin.getPackageName());
        pluginContext.setClassLoader(pluginClassLoader);
        loadedPlugin.setPluginContext(pluginContext);
        //检查plugin id的重复定义
        int resId = pluginContext.getResources().getIdentifier("app_name", "string", loadedPlugin.getPackageName());
        if (resId == 0) {
            // Only this check and the native library check delete the plugin's update directory
            // before throwing.
            deletePluginFiles(dbPluginApk);
            throw new PluginHostException("插件资源定义异常", 2006);
        }
        // Keeps the top byte. Example: resId 0x7f0a0012 gives 0x7f000000, which clashes with the
        // host entry unless the plugin's package name equals the host's.
        int packageId = resId & 0xff000000;
        if (packageIdMap.containsKey(packageId) && !packageIdMap.get(packageId).equals(loadedPlugin.getPackageName())) {
            Logger.error(TAG, "插件资源定义重复,packageId:" + packageId + ", exist : " + packageIdMap.get(packageId) + ", new : " + loadedPlugin.getPackageName());
            throw new PluginHostException("插件资源packageId定义重复", 2006);
        } else {
            // A package id is recorded on first load; reloading the same package passes because
            // the stored name matches.
            packageIdMap.put(packageId, loadedPlugin.getPackageName());
        }

        PackageInfo packageInfo = activity.getPackageManager().getPackageArchiveInfo(loadedPlugin.getPluginApk().getApkFilePath(),
                PackageManager.GET_META_DATA);
        if (packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.metaData != null) {
            // The metadata key is interfaceName, or IPlugin when none is given; its value must
            // name a class with an accessible no-argument constructor.
            String pluginInterfacePath = (String) packageInfo.applicationInfo.metaData.get(
                    TextUtils.isEmpty(interfaceName) ? IPLUGIN_INTERFACE_NAME : interfaceName);
            if (TextUtils.isEmpty(pluginInterfacePath))
                throw new PluginHostException("插件接口路径为空", 2001);
            loadedPlugin.setIPluginPath(pluginInterfacePath);
            try {
                Class<?> clazz = pluginClassLoader.loadClass(pluginInterfacePath);
                IPlugin iPlugin = (IPlugin) clazz.newInstance();
                if (iPlugin != null) {
                    // Libraries are loaded with the plugin object's own class loader and before
                    // contextInit, so a plugin is never initialized when one of its libraries
                    // failed.
                    boolean result = checkPluginSo(dbPluginApk, iPlugin.getClass().getClassLoader());
                    if(!result){
                        deletePluginFiles(dbPluginApk);
                        throw new PluginHostException("插件so文件加载异常", 2007);
                    }
                    iPlugin.contextInit(pluginContext);
                    loadedPlugin.setIPlugin(iPlugin);
                } else {
                    return null;
                }
            } catch (Exception e) {
                // Rethrows the library failure unchanged so its code survives; any other problem,
                // such as a missing class or a failed cast, is wrapped with code 2002.
                if (e instanceof PluginHostException)
                    throw (PluginHostException) e;
                throw new PluginHostException("插件接口实现异常", 2002, e);
            }
        } else {
            Logger.debug(TAG, "loadPlugin:info=" + packageInfo);
            return null;
        }
        return loadedPlugin;
    }


    /**
     *  插件加载失败时，删除已经写入本地的文件
     */
    private void deletePluginFiles(DbPluginApk dbPluginApk) {
        if (dbPluginApk == null)
            return;
        PluginPaths pluginFolder = new PluginPaths(dbPluginApk);
        File dir = pluginFolder.getUpdateDir();
        FileUtils.deleteDir(dir);
    }


    /**
     * Returns true when there is nothing to check: no record, no loader, or a name list that is
     * empty or parses to null or empty. Only names shaped lib*.so are loaded and others are
     * skipped; the first load that throws stops the loop and returns false.
     */
    private boolean checkPluginSo(DbPluginApk dbPluginApk, ClassLoader classLoader) {
        if (dbPluginApk != null && classLoader != null) {
            Logger.debug(TAG, "checkPluginSo");
            String libNames = dbPluginApk.getPluginLibNames();
            if (TextUtils.isEmpty(libNames)) {
                Logger.debug(TAG, "no pluginLibNames");
                return true;
            }

            List<String> list = (List<String>) JSONUtil.toCollection(libNames,
                    ArrayList.class, String.class);
            if (list == null || list.isEmpty()) {
                Logger.debug(TAG, "no pluginLibNames");
                return true;
            }
            for (String l : list) {
                if (!TextUtils.isEmpty(l) && l.startsWith(LIB_PREFIX) && l.endsWith(SO_SUFFIX)) {
                    // Strips prefix and suffix to the bare name the runtime expects, e.g.
                    // libfoo.so becomes foo.
                    String soLibName = l.replaceFirst(LIB_PREFIX, "").replace(SO_SUFFIX, "");
                    try {
                        loadNativeLibrary(classLoader, soLibName);
                        Logger.debug(TAG, "加载so成功：" + LIB_PREFIX+soLibName+SO_SUFFIX);
                    } catch (Throwable e) {
                        Logger.error(TAG, LIB_PREFIX+soLibName+SO_SUFFIX+"加载异常：", e);
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }



    // Loads the library through the hidden Runtime.loadLibrary0 so that the plugin's class loader resolves it
    private void loadNativeLibrary(ClassLoader loader, String libraryName) throws Exception {
        Runtime instance = Runtime.getRuntime();
        Method loadLibrary = Runtime.class.getDeclaredMethod("loadLibrary0", ClassLoader.class, String.class);
        if (loadLibrary != null) {
            Logger.debug(TAG, "loadPluginLibrary: soName = [" + libraryName + "]");
            loadLibrary.setAccessible(true);
            loadLibrary.invoke(instance, loader, libraryName);
        }
    }


    /**
     * Double-checked: the unsynchronized get serves the common case, and the per-record lock stops
     * two threads from building two loaders for the same record.
     */
    private PluginClassLoader3 getOrCreatePluginClassLoader(DbPluginApk dbPluginApk) {
        PluginClassLoader3 classLoader = classLoaderCache.get(dbPluginApk);
        if (classLoader != null)
            return classLoader;
        synchronized (getLock(dbPluginApk)) {
            classLoader = classLoaderCache.get(dbPluginApk);
            if (classLoader == null) {
                // Built from the record's APK, odex and native library paths, with the host
                // activity's class loader passed in.
                classLoader = new PluginClassLoader3(dbPluginApk.getApkFilePath(), dbPluginApk.getoDexPath(), dbPluginApk
                        .getLibraryPath(), activity.getClassLoader());
                classLoader.addClassPrefix(INTERFACE_PACKAGE);
                classLoaderCache.put(dbPluginApk, classLoader);
                Logger.debug(TAG, "create PluginClassLoader finish");
            }
            return classLoader;
        }
    }

    /**
     * Per-plugin lock, guards creation of the plugin's class loader
     */
    private static Map<DbPluginApk, Object> lockCache = new ConcurrentHashMap<>();

    /**
     * Creates at most one lock object per record; synchronizing on lockCache makes the check and
     * put atomic, and locks are never removed.
     */
    private Object getLock(DbPluginApk dbPluginApk) {
        Object lock = lockCache.get(dbPluginApk);
        if (lock != null) return lock;
        synchronized (lockCache) {
            lock = lockCache.get(dbPluginApk);
            if (lock == null) {
                lock = new Object();
                lockCache.put(dbPluginApk, lock);
            }

            return lock;
        }
    }
}
