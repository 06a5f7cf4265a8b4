/*
 * Computes the on-disk locations of installed plugins under a root of /data/plugins plus the host
 * package name, one directory per plugin package and per update time. Static state (config,
 * context, cached rootDir) is set by init and must exist before any instance path or getLibPrefix
 * is used. Each instance wraps one DbPluginApk and recomputes every path from its package name,
 * update time and version name on each call; only ensureRootDir touches the disk.
 */
package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.plugin.host.data.DbPluginApk;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;

/**
 * 目录设计
 * /data/plugins/宿主包名:
 *  - 插件包名
 *      - updateTime
 *        - plugin.apk
 *        - lib
 *        - odex
 *        - tag_插件版本名
 */
public class PluginPaths {

    private static PluginConfig config;

    public static final String  PLUGINS_DIR_NAME = "plugins";


    public static final String PLUGIN_ROOT_PATH = "/data/" + PLUGINS_DIR_NAME;

    public static final String ODEX_DIR_NAME = "odex";
    public static final String ODEX_SUFFIX = ".odex";
    public static final String VDEX_SUFFIX = ".vdex";
    public static final String APK_SUFFIX = ".apk";



    //    odex文件名
    public static final String ODEX_FILE_NAME = "plugin" + ODEX_SUFFIX;
    //    vdex文件名
    public static final String VDEX_FILE_NAME = "plugin" + VDEX_SUFFIX;
    public static final String LIB_DIR_NAME = "lib";
    //    apk文件名
    public static final String APK_FILE_NAME = "plugin" + APK_SUFFIX;

    //    微聊插件名
    public static final String WECHAT_APK_NAME = "XTCWeichat" + PluginPaths.APK_SUFFIX;
    public static final String WECHAT_PLUGIN_APK_NAME = "XTCWeichatPlugin" + PluginPaths.APK_SUFFIX;

    private static Context context;

    private static final String TAG = "PluginFolder";

    /**
     * Keeps the application context so no activity is retained, and resolves rootDir right away so
     * it is fixed from the host package name.
     */
    public static void init(PluginConfig config) {
        PluginPaths.context = config.context.getApplicationContext();
        PluginPaths.config = config;
        resolveRootDir(context);
    }


    /**
     * 初始化目录
     */
    public static boolean ensureRootDir(Context context) {
        return FileUtils.createOrExistsDir(resolveRootDir(context));
    }

    private static File rootDir;

    /**
     * Caches the first result, so later calls ignore their context argument. Example: host package
     * a.b gives /data/plugins/a.b.
     */
    private static File resolveRootDir(Context context) {
        if (rootDir == null) {
            String packageName = context.getPackageName();
            rootDir = new File(new File(PLUGIN_ROOT_PATH), packageName);
            Logger.debug(TAG, "getRootDir:packageName=" + packageName + ",pluginRootFile=" + rootDir);
        }
        return rootDir;
    }



    private DbPluginApk pluginApk;


    public PluginPaths(DbPluginApk dbPluginApk) {
        this.pluginApk = dbPluginApk;
    }

    public DbPluginApk getPluginApk() {
        return pluginApk;
    }


    /**
     * 获取apk文件路径data/plugins/本应用包名/packageName/updateTime/plugin.apk文件
     */
    public File getApkFile() {
        // Example: plugin c.d with updateTime 1700 under host a.b resolves to
        // /data/plugins/a.b/c.d/1700/plugin.apk.
        return new File(getUpdateDir(), APK_FILE_NAME);
    }

    /**
     * 插件包名目录下以updateTime命名的子目录
     */
    public File getUpdateDir() {
        // Each update time gets its own directory, so deleting it removes that one copy without
        // touching other update directories of the same package.
        return new File(getPackageDir(), String.valueOf(pluginApk.getUpdateTime()));
    }

    /**
     * 获取apk文件所在so包目录
     */
    public File getLibDir() {
        return new File(getUpdateDir(), LIB_DIR_NAME);
    }

    /**
     * 获取apk文件所在odex包目录 data/plugins/本应用包名/packageName/updateTime/odex
     */
    public File getOdexDir() {
        return new File(getUpdateDir(), ODEX_DIR_NAME);
    }

    /**
     * 解析后的odex文件目录
     */
    public static final String SYSTEM_DIR = File.separator + "system" + File.separator;
    public static final String OAT_ARM_DIR = File.separator + "oat" + File.separator + "arm" + File.separator;

    public String getOatDirPath() {
        // Built as a string with a trailing separator, e.g. /data/plugins/a.b/c.d/1700/oat/arm/,
        // and sits beside the odex directory rather than inside it.
        return getPackageDir() + File.separator + pluginApk.getUpdateTime() + OAT_ARM_DIR;
    }

    /**
     * 获取解析后的odex文件
     */
    public File getOdexFile() {
        return new File(getOatDirPath(), ODEX_FILE_NAME);
    }

    public File getVdexFile() {
        return new File(getOatDirPath(), VDEX_FILE_NAME);
    }

    //    data/plugins/本应用包名/
    public File getRootDir() {
        // Requires init to have run first, since resolveRootDir needs the stored context while
        // rootDir is unset.
        return resolveRootDir(context);
    }

    /**
     * data/plugins/本应用包名/packageName
     *
     * @return 插件包名目录
     */
    public File getPackageDir() {
        return new File(getRootDir(), pluginApk.getPackageName());
    }

    /**
     * zip压缩包下so库前缀，由配置的packageName决定
     */
    public static String getLibPrefix() {
        // Reads the static config, so init must have run; with packageName p it yields lib/p/.
        return "lib/" + config.packageName + "/";
    }


    /**
     * zip压缩包下插件所在目录
     */
    public static String getAssetsPluginDir() {
        return "assets/plugins/";
    }

    public boolean isVersionDirExists() {
        return FileUtils.isFileExists(getVersionDir());
    }

    public File getVersionDir() {
        // Example: version name 2.1 gives /data/plugins/a.b/c.d/1700/tag_2.1, and
        // isVersionDirExists reports whether that path is present.
        return new File(getUpdateDir(), "tag_" + pluginApk.getPluginVersionName());
    }


}
