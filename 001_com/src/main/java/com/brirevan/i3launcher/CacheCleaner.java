package com.brirevan.i3launcher;

import android.content.Context;

import com.brirevan.utils.storage.FileUtils;

import java.io.File;

/**
 * description：缓存清理类
 */
public class CacheCleaner {

    /**
     * All members are static, and throwing here also blocks creation through reflection.
     */
    private CacheCleaner() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 清除内部存储cache目录
     * <p>
     * 目录：/data/data/packagename/cache
     *
     * @param context
     * @return
     */
    public static boolean clearCache(Context context) {
        return FileUtils.delete(context.getCacheDir());
    }

    /**
     * 清除内部存储files目录
     * <p>
     * 目录：/data/data/packagename/files
     *
     * @param context
     * @return
     */
    public static boolean clearFiles(Context context) {
        return FileUtils.delete(context.getFilesDir());
    }

    /**
     * 清除内部存储databases目录
     * <p>
     * 目录：/data/data/packagename/databases
     *
     * @param context
     * @return
     */
    public static boolean clearDatabases(Context context) {
        // Derived from the files directory's parent, e.g. /data/data/pkg/files becomes
        // /data/data/pkg/databases; the whole directory is removed, not single databases.
        return FileUtils.delete(context.getFilesDir().getParent() + File.separator + "databases");
    }

    /**
     * 删除指定数据库名称的数据库
     *
     * @param context
     * @param dbName  数据库名称
     * @return
     */
    public static boolean deleteDatabase(Context context, String dbName) {
        // Deletes one named database through Context and returns false if nothing was deleted.
        return context.deleteDatabase(dbName);
    }

    /**
     * 清除内部存储sharedpref目录
     * <p>
     * 目录：/data/data/packagename/shared_prefs
     *
     * @param context
     * @return
     */
    public static boolean clearSharedPrefs(Context context) {
        // Uses the same parent-of-files derivation as the databases path.
        return FileUtils.delete(
            context.getFilesDir().getParent() + File.separator + "shared_prefs");
    }

    /**
     * 清除外部存储cache目录
     * <p>
     * 目录：/storage/emulated/0/Android/data/packagename/cache
     *
     * @param context
     * @return
     */
    public static boolean clearExternalCache(Context context) {
        // Short-circuits: when external storage is not mounted, it returns false without
        // attempting a delete.
        return FileUtils.isExternalStorageMounted() && FileUtils
            .delete(context.getExternalCacheDir());
    }

    /**
     * 按照指定的路径进行删除
     *
     * @param filePath 文件路径
     * @return
     */
    public static boolean deletePath(String filePath) {
        return FileUtils.delete(filePath);
    }

    /**
     * 按照指定的File进行删除
     *
     * @param file 文件/文件夹路径
     * @return
     */
    public static boolean deleteFile(File file) {
        return FileUtils.delete(file);
    }
}
