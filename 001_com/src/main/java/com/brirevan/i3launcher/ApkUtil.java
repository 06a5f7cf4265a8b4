/*
 * Extracts, copies and checks plugin APK files, and reports each outcome as a behavior event.
 * Folder extraction is serialized per archive path through a shared map of lock objects.
 * Single-file extraction checks each written file against the zip entry's recorded size and
 * CRC-32. The retry methods call private check methods that extract or copy a file and then
 * require it to parse as a signed package, deleting it if it does not; the attempt index and
 * result then go to uploadPluginResult. Other helpers read version names and codes, and copy odex
 * and vdex files under fixed names.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.brirevan.common.bigdata.BehaviorUtil;
import com.brirevan.plugin.host.data.DbPluginApk;
import com.brirevan.utils.storage.FileUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * description：apk文件处理工具类
 */
public class ApkUtil {
    private static final String TAG = "ApkUtil";
    /**
     * Holds one lock object per absolute APK path, created on demand and never removed, so
     * unzipApkFolder calls on the same archive run one at a time while different archives can be
     * extracted in parallel.
     */
    private static ConcurrentHashMap<String,Object> fileLocks = new ConcurrentHashMap<>();

    /**
     * 解压抽取文件夹中的内容
     *
     * @param apkFile   源apk文件
     * @param entryName 待抽取的zip压缩包中的文件夹名称，以/结尾
     * @param destFile  解压后的文件夹
     * @return 是否解压成功
     */
    public static boolean unzipApkFolder(File apkFile, String entryName, File destFile) {
        String apkPath = apkFile.getAbsolutePath();
        Object lock = fileLocks.get(apkPath);
        if(lock == null){
            Object newLock = new Object();
            // putIfAbsent returns the value already stored when another thread won the race, so
            // both threads synchronize on that same object; only a null return means newLock
            // became the lock.
            lock = fileLocks.putIfAbsent(apkPath,newLock);
            if(lock == null){
                lock = newLock;
            }
        }
        synchronized (lock) {
            // The empty-prefix check runs inside the lock and returns false before the destination
            // directory is created.
            if (TextUtils.isEmpty(entryName)) {
                return false;
            }
            FileUtils.createOrExistsDir(destFile);
            try (ZipFile zipFile = new ZipFile(apkFile)) {
                Enumeration<? extends ZipEntry> entries = zipFile.entries();
                while (entries.hasMoreElements()) {
                    ZipEntry zipEntry = entries.nextElement();
                    String name = zipEntry.getName();
                    // Only entries under the prefix are extracted; for example, with prefix
                    // "lib/arm64/" the entry "lib/arm64/a.so" leaves the remainder "a.so" as the
                    // file name under destFile.
                    if (!name.startsWith(entryName)) {
                        continue;
                    }
                    String fileName = name.substring(entryName.length());
                    File subFile = new File(destFile, fileName);
                    // Canonical paths resolve ".." segments, so an entry whose remainder climbs
                    // out of destFile is logged and skipped rather than written.
                    if (!isInsideDir(destFile, subFile)) {
                        Logger.debug(TAG,"unzipApkFolder: skip entry outside dest dir, name = [" + name + "]");
                        continue;
                    }
                    extractEntry(zipFile, zipEntry, subFile);
                    if (subFile.exists()) {
                        // Passing ownerOnly false grants execute, write and read to every user,
                        // not only the file's owner.
                        subFile.setExecutable(true, false);
                        subFile.setWritable(true, false);
                        subFile.setReadable(true, false);
                    }
                }
                // True is returned even when no entry matched the prefix.
                return true;
            } catch (Exception e) {
                // Any exception, including one from opening the archive or resolving canonical
                // paths, ends the whole extraction with false, and files already written stay on
                // disk.
                Logger.error(TAG,"解压抽取APK包文件失败", e);
            }
            return false;
        }
    }

    /**
     * 解压Plugin.5XX.apk,并校验是否合法
     * @return 是否解压并校验成功
     */
    public static boolean unzipApkWithRetry(Context context,DbPluginApk apk,File apkFile, String plugin5XX, File pluginApkPath, int retryCount) {
        Logger.debug(TAG,"unzipApkFileWithCheckWithRetry: apkFile = [" + apkFile + "], folderPath = [" + plugin5XX + "], destDir = [" + pluginApkPath + "], retryCount = [" + retryCount + "]");
        // The loop makes retryCount + 1 attempts: with retryCount 2, i takes 0, 1 and 2. A success
        // reports the index of the attempt that worked, and total failure reports retryCount.
        for (int i = 0; i <= retryCount; i++) {
            boolean isSuccess = unzipApkWithCheck(context,apkFile, plugin5XX, pluginApkPath);
            if (isSuccess) {
                uploadPluginResult(context,apk,true, i);
                return true;
            }
        }
        uploadPluginResult(context,apk,false, retryCount);
        return false;
    }

    /**
     * 解压apk，并校验Plugin.apk是否合法
     * @return 是否解压成功
     */
    private static boolean unzipApkWithCheck(Context context,File apkFile, String plugin5XX, File pluginApkPath) {
        if (context == null || apkFile == null || pluginApkPath == null) {
            Logger.debug(TAG,"unzipApkFileWithCheck: data empty");
            return false;
        }
        Logger.debug(TAG,"unzipApkFileWithCheck");
        List<String> list = new ArrayList<>();
        // Only plugin.apk is taken from the folder plugin5XX; that folder name is concatenated
        // directly, so it needs its trailing slash.
        list.add("plugin.apk");
        boolean unzipFiles = unzipFiles(apkFile, plugin5XX, list, pluginApkPath);
        if (!unzipFiles) {
            return false;
        }
        String pluginApkFilePath = pluginApkPath + File.separator + "plugin.apk";
        boolean apkFileValid = isApkFileValid(context,pluginApkFilePath);
        // A file that fails validation is deleted, so no unsigned plugin.apk is left in
        // pluginApkPath.
        if (!apkFileValid) {
            FileUtils.deleteFile(pluginApkFilePath);
        }
        return apkFileValid;
    }

    /**
     * 解压apk文件中的指定文件，直接解压到解压后的目标文件夹objFile中
     * @param apkFile apk源文件
     * @param subFileDir apk中的单独文件对应的文件夹路径，不包含文件名
     * @param fileNames 解压的单独文件名
     * @return 是否解压成功
     */
    public static boolean unzipFiles(File apkFile, String subFileDir, List<String> fileNames, File objFile) {
        long startTime = System.currentTimeMillis();
        Logger.debug(TAG,"unzipFiles:folderPath=" + subFileDir + ",fileNames=" + fileNames);
        FileUtils.createOrExistsDir(objFile);
        boolean isSuccess = false;
        try (ZipFile zipFile = new ZipFile(apkFile)) {
            for (String fileName : fileNames) {
                // For example, "assets/plugin/" + "plugin.apk" gives "assets/plugin/plugin.apk";
                // getEntry returns null when no entry has that exact name.
                String entryName = subFileDir + fileName;
                ZipEntry zipEntry = zipFile.getEntry(entryName);
                File destFile = new File(objFile, fileName);
                extractEntry(zipFile, zipEntry, destFile);
                // A file is kept only if it exists and its length and CRC-32 equal the entry's.
                // The first bad file is deleted and the call returns false, leaving earlier files
                // in place.
                if (destFile.exists() && checkFileSizeAndCrc(zipEntry, destFile)) {
                    destFile.setExecutable(true, false);
                    destFile.setWritable(true, false);
                    destFile.setReadable(true, false);
                } else {
                    FileUtils.deleteFile(destFile);
                    Logger.error(TAG,"解压文件失败: " + fileName);
                    // Returning here still closes the ZipFile through try-with-resources, but
                    // skips the timing log below.
                    return false;
                }
            }
            isSuccess = true;
        } catch (Exception e) {
            Logger.error(TAG,"解压抽取APK包文件失败", e);
        }
        Logger.debug(TAG,"unzipFiles,costTime:" + (System.currentTimeMillis() - startTime) + "ms");
        return isSuccess;
    }

    /**
     * A separator is appended before the prefix test so that a sibling such as "/data/plugin2/x"
     * does not count as inside "/data/plugin". The directory itself counts as inside.
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String dirPath = dir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
        return filePath.equals(dirPath) || filePath.startsWith(prefix);
    }

    /**
     * Writes the entry's bytes to destFile with append set to false, so any existing content is
     * replaced. The entry stream is closed here, while the ZipFile stays open and belongs to the
     * caller.
     */
    public static void extractEntry(ZipFile zipFile, ZipEntry zipEntry, File destFile) throws IOException {
        try (InputStream is = zipFile.getInputStream(zipEntry)) {
            FileUtils.writeFileFromIS(destFile, is, false);
        }
    }

    /**
     * Both checks must pass. ZipEntry.getSize returns -1 when the size is unknown, and that never
     * equals a file length, so such an entry fails.
     */
    public static boolean checkFileSizeAndCrc(ZipEntry zipEntry, File destFile) throws IOException {
        if (zipEntry == null || destFile == null) {
            return false;
        }
        boolean isSizeSame = zipEntry.getSize() == destFile.length();
        boolean isCrcSame = zipEntry.getCrc() == computeCrc32(destFile);
        Logger.debug(TAG,"checkFileSizeAndCrcSame: file name = [" + destFile.getName() + "], isSizeSame = [" + isSizeSame + "], isCrcSame = [" + isCrcSame + "]");
        return isSizeSame && isCrcSame;
    }

    /**
     * Reads the file in 4096-byte chunks and returns CRC32.getValue, an unsigned 32-bit value held
     * in a long, which is the same form ZipEntry.getCrc uses.
     */
    public static long computeCrc32(File file) throws IOException {
        InputStream inputStream = new BufferedInputStream(new FileInputStream(file));
        CRC32 crc = new CRC32();
        int length = 0;
        byte[] buf = new byte[4096];
        while ((length = inputStream.read(buf)) != -1) {
            crc.update(buf, 0, length);
        }
        inputStream.close();
        return crc.getValue();
    }

    /**
     * 校验APK文件是否合法
     *
     * @param path    待校验文件路径
     * @return 是否合法
     */
    public static boolean isApkFileValid(Context context, String path) {
        if (context == null) {
            Logger.error(TAG,"checkIfApkFileValid: context is null");
            return false;
        }
        if (TextUtils.isEmpty(path)) {
            Logger.error(TAG,"checkIfApkFileValid: apkFile is empty");
            return false;
        }
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo archivePackageInfo = context.getPackageManager().getPackageArchiveInfo(path, flags);
        if (archivePackageInfo == null || archivePackageInfo.signatures == null ||
                archivePackageInfo.signatures.length < 1) {
            Logger.error(TAG,"checkIfApkFileValid: apkFile is inValid");
            return false;
        }
        return true;
    }

    /**
     * 尝试拷贝和校验Plugin.5XX.apk
     */
    public static boolean copyApkWithRetry(Context context, DbPluginApk apk, File sourceApkFile, File targetApkFile, int retryCount) {
        Logger.debug(TAG,"nioCopyApkFileWithCheckWithRetry: sourceApkFile = [" + sourceApkFile + "], targetApkFile = [" + targetApkFile + "], retryCount = [" + retryCount + "]");
        // Same attempt counting as unzipApkWithRetry: retryCount + 1 tries, reporting the
        // successful index or retryCount.
        for (int i = 0; i <= retryCount; i++) {
            boolean isSuccess = copyApkWithCheck(context,sourceApkFile, targetApkFile);
            if (isSuccess) {
                uploadPluginResult(context,apk,true, i);
                return true;
            }
        }
        uploadPluginResult(context,apk,false, retryCount);
        return false;
    }

    /**
     * copy并校验Plugin.5XX.apk
     */
    private static boolean copyApkWithCheck(Context context, File sourceApkFile, File targetApkFile) {
        if (context == null || sourceApkFile == null || targetApkFile == null) {
            Logger.debug(TAG,"nioCopyApkFileWithCheck: data empty");
            return false;
        }
        Logger.debug(TAG,"nioCopyApkFileWithCheck");
        boolean copyFileNio = copyFileNio(sourceApkFile, targetApkFile);
        if (!copyFileNio) {
            return false;
        }
        // Validation runs on the copied target rather than the source, and an invalid target is
        // deleted.
        boolean apkFileValid = isApkFileValid(context,targetApkFile.getPath());
        if (!apkFileValid) {
            FileUtils.deleteFile(targetApkFile);
        }
        return apkFileValid;
    }

    /**
     * 拷贝文件，使用nio
     */
    public static boolean copyFileNio(File source, File target) {
        FileUtils.createOrExistsFile(source);
        FileUtils.createOrExistsFile(target);
        // FileOutputStream truncates the target on open. The whole source is then handed to a
        // single transferTo call starting at position 0.
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            long size = in.size();
            in.transferTo(0, size, out);
            return true;
        } catch (IOException e) {
            Logger.error(TAG,"nioCopyFile:", e);
        }
        return false;
    }

    /**
     * 拷贝odex和vdex文件
     */
    public static void copyDexFiles(String path, String targetPath) {
        Logger.debug(TAG,"nioCopyFilePath: path = [" + path + "], targetPath = [" + targetPath + "]");
        // Empty arguments return before anything in targetPath is deleted.
        if (TextUtils.isEmpty(path) || TextUtils.isEmpty(targetPath)) {
            return;
        }
        FileUtils.deleteDir(targetPath);
        FileUtils.createOrExistsDir(targetPath);
        File file = new File(path);
        if (!file.exists()) {
            Logger.debug(TAG,"nioCopyFilePath: file not exit");
            return;
        }
        File[] files = file.listFiles();
        if (files == null) {
            Logger.debug(TAG,"nioCopyFilePath: path = [" + path + "] no sub file");
            return;
        }
        // Only regular files are copied. When several names match the same type, each copy
        // overwrites the fixed target, so the last one listed wins.
        for (int i = 0; i < files.length; i++) {
            File sourceFile = files[i];
            String name = sourceFile.getName();
            if (TextUtils.isEmpty(name)) {
                continue;
            }
            File targetFile;
            // The test uses contains, so a name such as "a.odex.bak" also maps to plugin.odex.
            if (name.contains(".odex")) {
                targetFile = new File(targetPath, "plugin.odex");
            } else if (name.contains(".vdex")) {
                targetFile = new File(targetPath, "plugin.vdex");
            } else {
                Logger.debug(TAG,"nioCopyFilePath: not dex file");
                continue;
            }
            Logger.debug(TAG,"nioCopyFilePath: path = [" + sourceFile.getPath() + "], targetFile = [" + targetFile.getPath() + "]");
            if (sourceFile.isFile()) {
                copyFileNio(sourceFile, targetFile);
            }

        }
    }

    /**
     * 查询已安装应用的版本名
     */
    public static String getInstalledVersionName(Context context, String packageName) {
        // Returns an empty string when the package is not installed or has no versionName.
        String versionName = "";
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return "";
            }
            return packageInfo.versionName != null ? packageInfo.versionName : versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG,e);
        }
        return "";
    }

    /**
     * Returns 0 when the package is not installed.
     */
    public static int getInstalledVersionCode(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return 0;
            }
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.debug(TAG,e);
        }
        return 0;
    }

    /**
     * 查询apk文件的版本名
     */
    public static String getArchiveVersionName(Context context, String archiveFile) {
        // Returns an empty string when the archive cannot be parsed, but can return null when it
        // parses with no versionName.
        String versionName = "";
        PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageArchiveInfo(archiveFile, 0);
        if (packageInfo != null) {
            versionName = packageInfo.versionName;
        }
        return versionName;
    }

    /**
     * Sends the event "launcher_plugin_deal" with result "1" or "0" and the retry count. The
     * package name and carried version name are added only when apk is non-null.
     */
    public static void uploadPluginResult(Context context,DbPluginApk apk,boolean success, int retryCount) {
        Logger.debug(TAG,"uploadPluginDealResult: success = [" + success + "], retryCount = [" + retryCount + "]");
        HashMap<String, String> map = new HashMap<>();
        if(apk != null){
            String packageName = apk.getPackageName();
            map.put("packageName", packageName);
            String versionName = apk.getCarryVersionName();
            map.put("carryVersionName", versionName);
        }
        map.put("result", success ? "1" : "0");
        map.put("retryCount", String.valueOf(retryCount));
        BehaviorUtil.reportEvent(context,"launcher_plugin_deal", map);
    }
}
