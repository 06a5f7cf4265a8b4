/*
 * Singleton that installs plugin apks taken from an installed carrier app and keeps one database
 * record per installed copy, with files laid out by PluginPaths. installPlugin first drops every
 * other record for the package and any stray directories. It then reuses the latest record when
 * the carrier's version name still matches and its version directory exists. Otherwise it builds a
 * new record keyed by the current time and copies the apk, plus oat files for system apps.
 * finishInstall then extracts native libraries, resets the odex directory, writes the version
 * marker and inserts the record. clearOld and clearAll remove records first and then their
 * directories.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.plugin.host.data.DbPluginApk;
import com.brirevan.plugin.host.load.PluginHostException;
import com.brirevan.utils.encode.JSONUtil;
import com.brirevan.utils.storage.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 插件安装，卸载管理器
 */
public class PluginManager {

    private final PluginDao dao;
    private PackageManager packageManager;
    private Context context;

    private static final String TAG = "PluginManager";

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance to another thread.
     */
    private static volatile PluginManager instance;

    private static final int COPY_MODE = 2;


    /**
     * The context argument only matters on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static PluginManager getInstance(Context sContext) {
        if (instance == null) {
            synchronized (PluginManager.class) {
                if (instance == null) {
                    instance = new PluginManager(sContext);
                }
            }
        }
        return instance;
    }

    private PluginManager(Context sContext) {
        // Keeps the application context, so the singleton does not hold on to the component that
        // was passed in.
        this.context = sContext.getApplicationContext();
        this.packageManager = context.getPackageManager();
        this.dao = new PluginDao(context);
    }

    /**
     * 初始化
     */
    public static void init(PluginConfig sConfig) {
        PluginPaths.init(sConfig);
        // Besides setting up paths, this deletes every stored plugin record through
        // PluginDbManager.
        PluginDbManager.getInstance(sConfig.getContext()).deleteAllPlugins();
    }


    public DbPluginApk getPlugin(String sPackageName) {
        return dao.queryLatestByPackageName(sPackageName);
    }

    /**
     * 安装插件
     *
     * @param pluginPackageName 插件包名
     * @param carryPackageName  检测应用是否安装，并取版本号等信息
     * @param copyPlugin        为true时优先拷贝system下的插件文件
     * @throws PackageManager.NameNotFoundException carryPackageName未安装时抛出
     */
    public DbPluginApk installPlugin(String pluginPackageName, String carryPackageName, boolean copyPlugin) throws PackageManager.NameNotFoundException, PluginHostException {
        Logger.debug(TAG, "installPlugin:carryPackageName=" + carryPackageName + ",pluginPackageName=" + pluginPackageName + ",isCarry=" + copyPlugin);
        // Fetched before cleanup on purpose: removeOldPlugins keeps the row with this record's id
        // and the directory named after its update time.
        DbPluginApk dbPluginApk = dao.queryLatestByPackageName(pluginPackageName);
        //清除可能存在的历史版本
        removeOldPlugins(pluginPackageName, dbPluginApk);
        String sourcePath;

        // By this point the old records and directories for pluginPackageName have already been
        // cleaned, even when null is returned here.
        if (TextUtils.isEmpty(carryPackageName) || TextUtils.isEmpty(pluginPackageName)) {
            return null;
        }
        // getPackageInfo throws NameNotFoundException when the carrier app is absent; an installed
        // app without a version name or source dir is reported as error code 1000.
        PackageInfo packageInfo = packageManager.getPackageInfo(carryPackageName, 0);
        if (packageInfo == null || TextUtils.isEmpty(packageInfo.versionName) || packageInfo.applicationInfo == null || TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
            throw new PluginHostException(carryPackageName + "应用未安装", 1000);
        }
        sourcePath = packageInfo.applicationInfo.sourceDir;

        Logger.debug(TAG, "obtainInstalledPlugin:dbPluginApk=" + dbPluginApk + ",sourceDir=" + sourcePath);
        // The install is reused only when both checks pass. For example, stored carrier version
        // "2.1" against installed "2.2" falls through to a fresh install, and so does a missing
        // version directory.
        if (dbPluginApk != null) {
            //检测版本是否是同一版本
            boolean isSameVersion = TextUtils.equals(packageInfo.versionName, dbPluginApk.getCarryVersionName());
            PluginPaths pluginPaths = new PluginPaths(dbPluginApk);
            boolean isPluginFileExists = pluginPaths.isVersionDirExists();
            Logger.debug(TAG, "installPlugin:isSameVersion=" + isSameVersion + ",isPluginFileExists=" + isPluginFileExists);
            if (isSameVersion && isPluginFileExists) {
                Logger.info(TAG, "安装文件存在 无需重新安装");
                return dbPluginApk;
            }
        }
        Logger.info(TAG, "开始安装");
        DbPluginApk newPlugin = null;
        // The new update time is what cleanPluginDirs matches directory names against and what
        // clearOld compares to decide which records are older.
        dbPluginApk = new DbPluginApk();
        dbPluginApk.setUpdateTime(System.currentTimeMillis());
        dbPluginApk.setPackageName(pluginPackageName);
        dbPluginApk.setCarryVersionName(packageInfo.versionName);
        dbPluginApk.setCarryPackageName(packageInfo.packageName);

        PluginPaths pluginPaths = new PluginPaths(dbPluginApk);
        File sourceFile = new File(sourcePath);
        //插件真实apk
        final File pluginApkFile = pluginPaths.getApkFile();
        // Stale apk and oat files are removed first, so the existence check after copying reflects
        // only this attempt.
        FileUtils.deleteFile(pluginApkFile);
        //odex目录
        FileUtils.deleteDir(pluginPaths.getOatDirPath());
        // With copyPlugin set, the system plugin copy is tried first and the assets unzip is the
        // fallback. Otherwise the carrier apk itself is copied, and oat files are copied only
        // after that copy succeeds.
        if (copyPlugin) {
            //优先拷贝system下的文件
            //如果system下拷贝失败的话走普通的拷贝流程
            if (!copySystemWeichatPlugin(dbPluginApk, sourcePath, pluginPaths)) {
                //从Assets目录拷至data
                ApkUtil.unzipApkWithRetry(context, dbPluginApk, sourceFile, PluginPaths.getAssetsPluginDir(), pluginPaths.getUpdateDir(), COPY_MODE);
            }
        } else {
            //从carry宿主目录拷贝至data
            boolean copyResult = ApkUtil.copyApkWithRetry(context, dbPluginApk, sourceFile, pluginApkFile, COPY_MODE);
            Logger.debug(TAG,"nioCopyFile: copyResult = [" + copyResult + "]");
            if (copyResult) {
                copyLibraryDir(sourcePath, pluginPaths);
            }
        }

        // Success is judged by whether the apk file exists, not by the copy results. Null is
        // returned when it is missing or when finishInstall fails.
        if (!FileUtils.isFileExists(pluginPaths.getApkFile())) {
            Logger.error(TAG, "拷贝插件apk失败");
        } else {
            newPlugin = finishInstall(pluginPaths);
        }

        Logger.info(TAG, "newPlugin:" + newPlugin);

        return newPlugin;

    }

    /**
     * Only applies when sourcePath is under SYSTEM_DIR and contains the expected apk name. The
     * sibling path is derived by replacing every occurrence of the base name without ".apk". For
     * example, with base names A and AP, "<system dir>/A/A.apk" becomes "<system dir>/AP/AP.apk",
     * because String.replace changes the directory part too.
     */
    private boolean copySystemWeichatPlugin(DbPluginApk dbPluginApk, String sourcePath, PluginPaths pluginPaths) {
        if (TextUtils.isEmpty(sourcePath)) {
            return false;
        }

        if (pluginPaths == null) {
            return false;
        }

        if (!sourcePath.contains("XTCWeichat.apk")) {
            return false;
        }

        if (!sourcePath.startsWith(PluginPaths.SYSTEM_DIR)) {
            return false;
        }
        String weichatPluginPath = sourcePath.replace("XTCWeichat.apk".replace(".apk", ""),
                "XTCWeichatPlugin.apk".replace(".apk", ""));
        Logger.debug(TAG, "copySystemWeichatPlugin: systemWeichatPluginPath = [" + weichatPluginPath + "]");
        File systemWeichatPluginFile = new File(weichatPluginPath);

        if (!systemWeichatPluginFile.exists()) {
            Logger.debug(TAG, "copySystemWeichatPlugin: systemWeichatPluginFile not exit");
            return false;
        }
        boolean weichatPluginCopyResult = ApkUtil.copyApkWithRetry(context, dbPluginApk, systemWeichatPluginFile, pluginPaths.getApkFile(), COPY_MODE);
        if (weichatPluginCopyResult) {
            copyLibraryDir(weichatPluginPath, pluginPaths);
        }
        Logger.debug(TAG, "copySystemWeichatPlugin: systemWeichatPluginFile = [" + systemWeichatPluginFile.getPath() + "], weichatPluginCopyResult = [" + weichatPluginCopyResult + "]");
        return weichatPluginCopyResult;
    }

    /**
     * Only system paths are handled. The parent directory of the apk plus OAT_ARM_DIR is taken as
     * the source of dex files, e.g. "<dir>/A.apk" gives "<dir>" followed by OAT_ARM_DIR. A copy
     * failure is logged and not rethrown, so the install goes on without those files.
     */
    private void copyLibraryDir(String sourcePath, PluginPaths pluginPaths) {
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        if (pluginPaths == null) {
            return;
        }

        if (!sourcePath.startsWith(PluginPaths.SYSTEM_DIR)) {
            return;
        }
        int lastDirIndex = sourcePath.lastIndexOf(File.separator);
        if (lastDirIndex < 0) {
            return;
        }

        String oatPathDir = sourcePath.substring(0, lastDirIndex) + PluginPaths.OAT_ARM_DIR;
        try {
            ApkUtil.copyDexFiles(oatPathDir, pluginPaths.getOatDirPath());
        } catch (Exception e) {
            Logger.error(TAG, "nioCopyFilePath error : ", e);
        }
    }

    /**
     * 销毁并删除安装的插件文件
     */
    private void removeOldPlugins(String pluginPackageName, DbPluginApk oldPluginApk) {
        // After the directories are cleaned, every record for the package is deleted except the
        // one whose id matches oldPluginApk. When oldPluginApk is null, every record is deleted.
        cleanPluginDirs(oldPluginApk, pluginPackageName);
        //删除历史数据
        List<DbPluginApk> list = dao.queryByPackageName(pluginPackageName);
        if (list != null) {
            for (DbPluginApk dbPluginApk : list) {
                if (dbPluginApk == null || (oldPluginApk != null && Objects.equals(dbPluginApk.getId(), oldPluginApk.getId()))) {
                    continue;
                }
                dao.deleteById(dbPluginApk.getId());
                Logger.debug(TAG, "removePlugin:dbPluginApk=" + dbPluginApk);
            }
        }
    }

    /**
     * 删除没用到的文件
     */
    private void cleanPluginDirs(DbPluginApk hitPlugin, String packageName) {
        // A temporary record holding only the package name is enough to locate the package
        // directory.
        DbPluginApk dbPluginApk = new DbPluginApk();
        dbPluginApk.setPackageName(packageName);
        PluginPaths pluginPaths = new PluginPaths(dbPluginApk);
        //清除空余的插件文件夹 避免占用多余空间
        File pluginFile = pluginPaths.getPackageDir();
        if (!pluginFile.exists()) {
            return;
        }
        if (hitPlugin == null) {
            FileUtils.deleteDir(pluginFile);
            Logger.debug(TAG, "deleteDir:" + pluginFile);
        }

        // listFiles returns null once the directory has been deleted, which ends the method in
        // that case.
        File[] versionCodeFiles = pluginFile.listFiles();
        if (versionCodeFiles == null) {
            return;
        }
        // Loose files are always deleted. A subdirectory survives only when its name equals the
        // hit plugin's update time; for example, update time 12345 keeps "12345" and removes every
        // other version directory.
        for (File versionCodeFile : versionCodeFiles) {
            if (versionCodeFile.isFile()) {
                FileUtils.deleteFile(versionCodeFile);
                Logger.debug(TAG, "deleteFile:" + versionCodeFile);
            } else {
                //对于非hitPlugin的插件文件夹则删除
                if (!Objects.equals(versionCodeFile.getName(), String.valueOf(hitPlugin.getUpdateTime()))) {
                    FileUtils.deleteDir(versionCodeFile);
                    Logger.debug(TAG, "deleteDir:" + versionCodeFile);
                }
            }
        }
    }


    public DbPluginApk finishInstall(PluginPaths paths) throws PluginHostException {
        // The record produced by the paths gets its apk path and the version name read from the
        // archive. A PluginHostException from library extraction propagates. A marker that cannot
        // be created, or a failed insert, yields null.
        DbPluginApk dbPluginApk = paths.getPluginApk();
        dbPluginApk.setApkFilePath(paths.getApkFile().getAbsolutePath());
        dbPluginApk.setPluginVersionName(ApkUtil.getArchiveVersionName(context, dbPluginApk.getApkFilePath()));
        boolean releaseResource = prepareInstallDirs(paths, dbPluginApk);
        Logger.debug(TAG, "InstallApk:releaseResource=" + releaseResource);
        if (!releaseResource) {
            return null;
        }

        //将插件的真实信息插入数据库
        boolean insertPlugin = insertPluginRecord(paths);
        Logger.debug(TAG, "InstallApk:insertPlugin=" + insertPlugin);
        return insertPlugin ? dbPluginApk : null;

    }

    /**
     * 将插件的真实信息插入数据库
     * 如果已经存在
     * 则直接返回
     */
    private boolean insertPluginRecord(PluginPaths pluginNode) {
        DbPluginApk plugin = pluginNode.getPluginApk();
        // A row with the same package name and update time already counts as success, so calling
        // this again does not insert a duplicate.
        DbPluginApk hitPlugin = dao.queryByPackageNameAndUpdateTime(plugin.getPackageName(), plugin.getUpdateTime());
        if (hitPlugin != null) {
            return true;
        } else {
            plugin.setApkFilePath(pluginNode.getApkFile().getAbsolutePath());
            plugin.setLibraryPath(pluginNode.getLibDir().getAbsolutePath());
            plugin.setoDexPath(pluginNode.getOdexDir().getAbsolutePath());
            return dao.insert(plugin);
        }

    }


    /**
     * 处理安装时各类文件准备工作
     */
    private boolean prepareInstallDirs(PluginPaths paths, DbPluginApk sPluginApk) throws PluginHostException {
        // Libraries are extracted before the odex directory is emptied and recreated. The marker
        // is created at the version directory path, and that path is what installPlugin's
        // isVersionDirExists check looks at on the next install.
        File odexDir = paths.getOdexDir();

        //解压文件
        extractNativeLibs(paths, sPluginApk);

        //清除odex文件 apk发生变化时 需要重新odex
        FileUtils.deleteDir(odexDir);
        FileUtils.createOrExistsDir(odexDir);

        //安装完成标记文件
        return FileUtils.createOrExistsFile(paths.getVersionDir());
    }

    /**
     * 解压文件
     */
    private void extractNativeLibs(PluginPaths node, DbPluginApk sPluginApk) throws PluginHostException {
        // Library names come from the apk's "IPluginLib" meta-data as a JSON string list. The raw
        // string is also stored on the record. The listed entries under getLibPrefix are unzipped
        // into libDir. Missing meta-data or an empty list skips extraction, and a failed unzip
        // throws error code 1005.
        File libDir = node.getLibDir();
        File pluginApkFile = node.getApkFile();

        PackageInfo pluginPackageInfo = context.getPackageManager().getPackageArchiveInfo(pluginApkFile.getAbsolutePath(), PackageManager.GET_META_DATA);

        if (pluginPackageInfo != null && pluginPackageInfo.applicationInfo != null && pluginPackageInfo.applicationInfo.metaData != null) {
            Object objLibs = pluginPackageInfo.applicationInfo.metaData.get("IPluginLib");


            String libs = (String) objLibs;
            if (TextUtils.isEmpty(libs)) {
                return;
            }
            if (sPluginApk != null) {
                sPluginApk.setPluginLibNames(libs);
            }

            List<String> libList = (List<String>) JSONUtil.toCollection(libs, ArrayList.class, String.class);
            if (libList == null || libList.isEmpty()) {
                return;
            }
            //将插件的so库拷贝至目录
            boolean copySuccess = ApkUtil.unzipFiles(pluginApkFile, PluginPaths.getLibPrefix(), libList, libDir);
            if (!copySuccess) {
                throw new PluginHostException("拷贝so失败", 1005);
            }
        }
    }


    public void clearOld(DbPluginApk newPlugin) {
        Logger.info(TAG, "clearOld:" + newPlugin);
        if (newPlugin == null) {
            return;
        }

        List<DbPluginApk> oldPluginList = dao.queryByColumnName("packageName", newPlugin.getPackageName());
        if (oldPluginList != null) {
            for (DbPluginApk oldPlugin : oldPluginList) {
                // Only strictly older records are removed, so a record with the same update time
                // as newPlugin is kept.
                if (oldPlugin.getUpdateTime() < newPlugin.getUpdateTime()) {//删除旧版本
                    // 注意顺序，先删除数据库记录，再删除文件，当删除记录失败的时候不清除文件
                    PluginPaths oldPluginPaths = new PluginPaths(oldPlugin);
                    boolean delPluginDbResult = dao.deleteById(oldPlugin.getId());
                    File oldPluginUpdateTimeDir = oldPluginPaths.getUpdateDir();
                    // The short-circuit means the directory is deleted only after its row was
                    // removed, so a failed row deletion leaves the files in place.
                    boolean delPluginApkResult = delPluginDbResult && FileUtils.deleteDir(oldPluginUpdateTimeDir);
                    Logger.info(TAG, "插件升级 旧版本记录清除 result:" + (delPluginDbResult && delPluginApkResult) + "，old :" + oldPlugin);
                }
            }
        }
    }

    /**
     * Same deletion order as clearOld, but applied to every record of the package regardless of
     * update time.
     */
    public void clearAll(String packageName) {
        Logger.info(TAG, "clearAll:" + packageName);

        List<DbPluginApk> oldPluginList = dao.queryByColumnName("packageName", packageName);
        if (oldPluginList != null) {
            for (DbPluginApk oldPlugin : oldPluginList) {
                // 注意顺序，先删除数据库记录，再删除文件，当删除记录失败的时候不清除文件
                PluginPaths oldPluginPaths = new PluginPaths(oldPlugin);
                boolean delPluginDbResult = dao.deleteById(oldPlugin.getId());

                File oldPluginUpdateTimeDir = oldPluginPaths.getUpdateDir();
                boolean delPluginApkResult = delPluginDbResult && FileUtils.deleteDir(oldPluginUpdateTimeDir);
                Logger.info(TAG, "插件升级 旧版本记录清除 result:" + (delPluginDbResult && delPluginApkResult) + "，old :" + oldPlugin);
            }
        }

    }
}
