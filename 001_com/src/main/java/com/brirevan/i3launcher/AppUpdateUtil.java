/*
 * Static helpers for an app update flow that keeps its files in the "apkDownload" folder. A full
 * download is written as "<package>.ing" and finishDownload renames it to "<package>.apk". For a
 * diff upgrade, mergePatch combines "<package>.patch" with the installed APK and writes the same
 * ".apk" path. checkMd5Valid hashes the bean's download path before installApk hands the ".apk" to
 * PackageInstaller. A static map keyed by package name holds the beans being downloaded or waiting
 * to download. Other helpers build download URLs, check free space and installed versions, turn
 * push data into beans, and broadcast show or clear of an unread badge.
 */
package com.brirevan.i3launcher;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.evmerel.bspatch.BbkBspatch;
import com.brirevan.clockwidget.module.upgrade.bean.AppInfo;
import com.brirevan.clockwidget.module.upgrade.bean.UpdatePushBean;
import com.brirevan.clockwidget.module.upgrade.data.DownloadAppBean;
import com.brirevan.clockwidget.module.upgrade.service.DownloadService;
import com.brirevan.common.resource.util.PackageManagerDataCache;
import com.brirevan.ultraframework.os.SystemProperties;
import com.brirevan.utils.storage.FolderManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppUpdateUtil {

    private static final String TAG = "SoftUpdate AppsUtil";

    //下面的map中保存着正在下载或者有任务需要下载的bean.
    private static volatile Map<String, DownloadAppBean> downloadBeanMap
            = new HashMap<>();

    /**
     * 删除APP时使用的参数
     */
    public static final int UNINSTALL_FLAGS = 0x00000004;

    /**
     * 安装apk包
     */
    public static void installApk(final Context context,
                                  String packageName,
                                  final String appName,
                                  final InstallCallback callback)
            throws IOException {
        // installApk looks up the file through getDownloadApkPath, so the download must already be
        // renamed or merged into "<package>.apk". If that file is absent, onFailure runs at once
        // on the calling thread and may throw its IOException out of this method.
        Logger.info(TAG, "准备安装的packageName = " + packageName + " ,appName = " + appName);
        PackageInstaller packageInstaller = new PackageInstaller();
        // The unknown-sources property is written before the file check, so it is set even when no
        // install follows.
        SystemProperties.setBoolean("persist.sys.unknownsources", true); //设置允许安装未知来源文件
        final String apkPath = getDownloadApkPath(packageName);
        // getDownloadApkPath returns "" for an empty or path-like package name, and new File("")
        // does not exist, so such names also end in onFailure.
        if (!new File(apkPath).exists()) {
            Logger.warning(TAG, "文件不存在");
            callback.onFailure(packageName);
        } else {
            Logger.debug(TAG, "文件存在，可以安装！");

            PackageInstaller.InstallListener listener = new PackageInstaller.InstallListener() {
                @Override
                public void onResult(String packageName, int returncode) {
                    Logger.info(TAG,
                            "安装程序 回调了，包名： " + packageName
                                    + "，返回码：" + returncode
                                    + "\n线程名： " + Thread.currentThread().getName()
                                    + "\nyg Listener2 = " + this);
                    // A return code of 1 counts as success. Any other code is reported to
                    // UpdateReporter with status 5 and the app name, not the package name, before
                    // onFailure runs. The IOException that onFailure may throw is only printed
                    // here, because onResult cannot rethrow it.
                    if (returncode == 1) { //安装成功的回调
                        callback.onSuccess(packageName);
                    } else {
                        UpdateReporter.onResult(context, appName, 5, returncode);
                        try {
                            callback.onFailure(packageName);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            };
            Logger.debug(TAG, "创建的yg Listener = " + listener);
            packageInstaller.install(context,
                    apkPath,
                    packageName,
                    listener);
        }
    }

    /**
     * Callback shared by installApk and uninstallApp. onFailure's IOException reaches the caller
     * only when it is invoked directly, as for a missing APK, and is caught when it comes through
     * a listener.
     */
    public interface InstallCallback {

        void onSuccess(String packageName);

        void onFailure(String packageName) throws IOException;
    }


    /**
     * 静默卸载app.
     */
    public static void uninstallApp(Context context,
                                    String packageName,
                                    final InstallCallback callback)
            throws IOException {

        PackageInstaller packageInstaller = new PackageInstaller();

        PackageInstaller.UninstallListener listener = new PackageInstaller.UninstallListener() {

            @Override
            public void onResult(String packageName, int returncode) {
                Logger.warning(TAG, "准备卸载 app , 从 11.28 起 , flag 都更换为 DELETE_SYSTEM_APP！");
                // As with install, a return code of 1 means the package was removed; any other
                // code goes to onFailure.
                if (returncode == 1) { //删除成功了
                    callback.onSuccess(packageName);
                } else {
                    Logger.warning(TAG, "uninstallPackage 失败 ---> returncode = " + returncode);
                    try {
                        callback.onFailure(packageName);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        // The outcome arrives only through the listener, with UNINSTALL_FLAGS (0x4) passed as the
        // uninstall flags.
        packageInstaller.uninstall(context, packageName, UNINSTALL_FLAGS, listener);

    }


    /**
     * 查找安装了的程序的apk的源程序地址
     *
     * @param packageName 包名
     * @return 源文件路径
     */
    public static String findInstalledApkPath(String packageName) {
        String tempSys1 = "";
        if (!TextUtils.isEmpty(packageName)) {
            // The two candidate paths have no leading slash, so File resolves them against the
            // process working directory. For "com.a.b", "data/app/com.a.b-1/base.apk" is tried
            // first, then "-2". If neither exists or the name is empty, the result is "".
            String apkPath1 = "data/app/" + packageName + "-1/base.apk";
            String apkPath2 = "data/app/" + packageName + "-2/base.apk";
            File file1 = new File(apkPath1);
            File file2 = new File(apkPath2);
            if (file1.exists()) {
                tempSys1 = apkPath1;
            } else if (file2.exists()) {
                tempSys1 = apkPath2;
            }
            Logger.debug(TAG, packageName + " ==== 对应的apk源程序地址是：" + tempSys1);
        }
        return tempSys1;
    }

    public static String getSystemApkPath(String packageName) {
        // For "com.a.b" this gives "/system/app/com.a.b/com.a.b.apk", or "" if that file is
        // absent. The name is not checked, so an empty name probes "/system/app//.apk".
        String systemPath = "/system/app/" + packageName + "/" + packageName + ".apk";
        if (!new File(systemPath).exists()) {
            systemPath = "";
        }
        return systemPath;
    }

    /**
     * 获取下载完成的apk文件地址
     *
     * @param packageName 包名
     * @return 源文件路径
     */
    public static String getDownloadApkPath(String packageName) {
        String tempSys1 = "";
        // isPlainFileName rejects names with a path separator, "." and "..", so the result always
        // stays directly inside the apkDownload folder. Rejected or empty names give "".
        if (!TextUtils.isEmpty(packageName) && isPlainFileName(packageName)) {
            // For example, "com.a.b" maps to "<apkDownload>/com.a.b.apk", which is the path
            // installApk and mergePatch both use.
            String apkPath1 = FolderManager.getInstance().getFolderPath("apkDownload") + "/" + packageName + ".apk";
            tempSys1 = apkPath1;
            Logger.debug(TAG, packageName + " ==== 对应的apk源程序地址是：" + tempSys1);
        }
        return tempSys1;
    }

    /**
     * @param packageName 包名
     * @return 下载中的文件路径
     */
    public static String getDownloadingApkPath(String packageName) {
        String tempSys1 = "";
        if (!TextUtils.isEmpty(packageName) && isPlainFileName(packageName)) {
            // The ".ing" suffix marks a download still in progress; finishDownload renames this
            // file to the ".apk" path.
            String apkPath1 = FolderManager.getInstance().getFolderPath("apkDownload") + "/" + packageName + ".ing";
            tempSys1 = apkPath1;
            Logger.debug(TAG, packageName + " ==== 对应的下载中的apk 地址是：" + tempSys1);
        }
        return tempSys1;
    }

    public static String getPatchApkPath(String packageName) {
        String tempSys1 = "";
        if (!TextUtils.isEmpty(packageName) && isPlainFileName(packageName)) {
            // The ".patch" file is the diff that mergePatch reads and then deletes.
            String apkPath1 = FolderManager.getInstance().getFolderPath("apkDownload") + "/" + packageName + ".patch";
            tempSys1 = apkPath1;
            Logger.debug(TAG, packageName + " ==== 对应的patch地址是：" + tempSys1);
        }
        return tempSys1;
    }


    /**
     * 获取备份文件路径
     */
    public static String getBackupApkPath(String packageName, String appName) {
        File tSys = Environment.getExternalStorageDirectory();
        String backupPath = "";
        // Both the package name and "<appName>.apk" must be plain file names, otherwise "" is
        // returned. The result has the form "<external
        // storage>/backupsFolder/<package>/<appName>.apk".
        if (!TextUtils.isEmpty(packageName) && isPlainFileName(packageName)
                && isPlainFileName(appName + ".apk")) {
            backupPath = tSys.getPath() + "/backupsFolder/" + packageName + "/";
            File backFile = new File(backupPath);
            // Creating the per-package directory here is a side effect of asking for the path, so
            // backupApk can write into it without further checks. The mkdirs result is not
            // checked.
            if (!backFile.exists()) {
                backFile.mkdirs();
            }
            backupPath = backupPath + appName + ".apk";
            Logger.debug(TAG, packageName + " 备份apk的地址是：" + backupPath);
        }
        return backupPath;
    }

    /**
     * 下载完成之后的操作.
     * .ing文件改名.apk
     */
    public static boolean finishDownload(String packageName) {
        //1.重命名
        File ingFile = new File(getDownloadingApkPath(packageName));
        File apkFile = new File(getDownloadApkPath(packageName));
        boolean isRenameSuccess = false;
        // With no ".ing" file the method returns false and leaves any existing ".apk" untouched.
        if (ingFile.exists()) {
            isRenameSuccess = ingFile.renameTo(apkFile);
        } else {
            Logger.warning(TAG, ".ing文件不存在！");
        }

        //2.删除.ing
        if (ingFile.exists()) {
            // After a successful rename the ".ing" file no longer exists, so this delete only runs
            // when the rename failed. The partial file is discarded and the caller receives false.
            Logger.debug(TAG, packageName + " ing 文件删除 " + ingFile.delete());
        }
        return isRenameSuccess;
    }

    /**
     * 合并补丁.
     *
     * @return true 合并成功 false 合并失败
     */
    public static boolean mergePatch(String packageName, String sign) {

        boolean isMergeSuccess = false;
        // The old APK is located through InstalledApkManager by package and sign. The merged
        // output goes to the download ".apk" path, so installApk can pick it up.
        String oldPath = InstalledApkManager.getApkPath(packageName, sign);
        String newPath = getDownloadApkPath(packageName);
        String diffPath = getPatchApkPath(packageName);

        boolean oldApkExists = new File(oldPath).exists();
        // Returning here skips the patch deletion below, so the ".patch" file is kept when there
        // is no old APK.
        if (!oldApkExists) {
            Logger.warning(TAG, "旧程序不存在！！！");

            return false;
        }

        // Only a return value of 0 from applyPatch is treated as a successful merge.
        boolean patched = (BbkBspatch.applyPatch(oldPath, newPath, diffPath) == 0);
        if (patched) {
            isMergeSuccess = true;
            Logger.debug(TAG, "合并成功");
        }
        //删除 .patch文件
        File diffFile = new File(diffPath);
        // The patch is deleted whether or not the merge worked, so a failed merge needs the diff
        // downloaded again.
        if (diffFile.exists()) {
            Logger.debug(TAG, packageName + " patch 文件删除 " + diffFile.delete());
        }

        return isMergeSuccess;
    }

    /**
     * 执行备份操作.
     *
     * @param oldPath   旧程序路径
     * @param newbakPath 备份文件路径
     */
    public static void backupApk(String oldPath, String newbakPath) {
        int byteRead;
        try {
            // A missing source is not an error; the log notes that a rollback will then uninstall
            // instead. Every exception is caught and printed, so callers get no failure signal.
            if (new File(oldPath).exists()) { //文件存在时
                try (InputStream inStream = new FileInputStream(oldPath); //读入原文件
                     FileOutputStream fs = new FileOutputStream(newbakPath)) {
                byte[] buffer = new byte[1024];
                int count = 0;
                // The file is copied in 1 KB chunks, and the running total is printed after each
                // read: 1024, 2048, and so on.
                while ((byteRead = inStream.read(buffer)) != -1) {
                    count += byteRead;
                    System.out.println(count);
                    fs.write(buffer, 0, byteRead);
                }
                Logger.info(TAG, "备份" + oldPath + "成功");
                }
            } else {
                Logger.info(TAG, "该原包不存在,则不进行备份，回滚时直接卸载已安装app");
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 删除下载文件.
     */
    public static void deleteDownloadedApk(String packageName) {
        //1.清空本地.apk
        File apkFile = new File(getDownloadApkPath(packageName));
        // Only the ".apk" file is removed; any ".ing" or ".patch" file stays.
        if (apkFile.exists()) { //0. 如果有.apk,则删除.apk.
            Logger.debug(TAG, packageName + " apk 源文件删除 " + apkFile.delete());
        }
    }

    /**
     * 根据文件地址来计算md5.
     *
     * @param strObj 文件地址
     * @return md5 值, 转化成16进制表示
     */
    public static String computeMd5(String strObj) {
        try {
            // computeMd5 reads the file in 1 MB blocks into the digest. Any exception, such as a
            // missing file, is logged and gives "".
            MessageDigest digester = MessageDigest.getInstance("MD5");
            try (FileInputStream fis = new FileInputStream(strObj)) {
            byte[] bytes = new byte[1024 * 1024]; //每次读取1MB
            int byteCount;
            if (digester == null) {
                return "";
            }
            while ((byteCount = fis.read(bytes)) != -1) {
                digester.update(bytes, 0, byteCount); //Update digester using buffer
            }
            }
            byte[] digest = digester.digest();
            if (digest == null) {
                return "";
            }
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Masking with 0xff stops sign extension, so byte -1 becomes "ff" rather than
                // "ffffffff". A one-digit value such as 10 gives "a" and is padded to "0a", so a
                // 16-byte MD5 always yields 32 hex characters.
                String one = Integer.toHexString(digest[i] & 0xff);
                if (one == null) {
                    return "";
                }
                if (one.length() == 1) {
                    sb.append("0"); //保证每个字节都是两位十六进制
                }
                sb.append(one);
            }
            return sb.toString();
        } catch (Exception e) {
            Logger.warning(TAG, "计算md5出错\n" + e);
        }

        return "";
    }

    /**
     * 获取下载文件的文件名(不含后缀), 用于与本地文件的md5进行比较.
     */
    public static String getApkBaseName(DownloadAppBean bean) {
        if (bean == null) {
            return null;
        }
        String name;
        // An upgrade type of 1 uses the diff file name; every other type uses the full file name.
        if (bean.getUpgradeType() == 1) {
            name = bean.getDiffFileName();
        } else { //利旧和全量都用全量name
            name = bean.getFullFileName();
        }
        if (TextUtils.isEmpty(name)) {
            return "";
        } else {
            // Only the last extension is removed: "abc.def.patch" becomes "abc.def". A non-empty
            // name with no "." makes lastIndexOf return -1, and substring then throws
            // StringIndexOutOfBoundsException.
            return name.substring(0, name.lastIndexOf("."));
        }
    }

    public static DownloadAppBean getDownloadBean(String packageName) {

        return downloadBeanMap.get(packageName);
    }

    public static DownloadAppBean putDownloadBean(String packageName, DownloadAppBean bean) {

        // This returns the bean previously stored for the package, or null, and replaces it.
        return downloadBeanMap.put(packageName, bean);
    }

    public static boolean removeDownloadBean(String packageName) {
        // Removing a package that has no entry still counts as success.
        if (getDownloadBean(packageName) == null) {
            Logger.warning(TAG, "map中本来就没有 " + packageName + " 对应的bean记录！");
            return true;
        }
        DownloadAppBean bean = downloadBeanMap.remove(packageName);
        return bean != null;
    }

    public static void init() {
    }

    public static void sendShowRedPoint() {
        // The broadcast carries the unread flag true for "com.brirevan.softwareupdate". It needs
        // DownloadService.getAppContext() to be available when called.
        Intent broadcast_intent = new Intent();
        broadcast_intent.setAction("com.brirevan.i3launcher.ACTION.ACTION_UNREAD_POINT_CHANGED");
        broadcast_intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_POINT", true);
        broadcast_intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME",
                "com.brirevan.softwareupdate");
        DownloadService.getAppContext().sendBroadcast(broadcast_intent);
        Logger.info(TAG, "发送 显示红点广播完毕...");
    }

    public static void sendClearRedPoint() {
        // This is the same broadcast as sendShowRedPoint, but with the flag false, which clears
        // the badge.
        Intent broadcast_intent = new Intent();
        broadcast_intent.setAction("com.brirevan.i3launcher.ACTION.ACTION_UNREAD_POINT_CHANGED");
        broadcast_intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_POINT", false);
        broadcast_intent.putExtra("com.brirevan.i3launcher.KEY.EXTRA_UNREAD_PACKAGE_NAME",
                "com.brirevan.softwareupdate");
        DownloadService.getAppContext().sendBroadcast(broadcast_intent);
        Logger.info(TAG, "发送 清除红点广播完毕...");
    }

    /**
     * 无更新任务..
     * @return true 代表没有任务了.
     */
    public static boolean noUpdatingTask(DatabaseDao<DownloadAppBean> dao) {

        // A null result and an empty list both mean no record has isUpdating set to true.
        List<DownloadAppBean> list = dao.queryByColumnName("isUpdating", true);
        if (list == null || list.size() == 0) {
            return true;
        }
        return false;
    }

    /**
     * 查看是否有足够的空间，进行下载任务。
     */
    public static boolean hasEnoughSpace() {
        //1.获取SD卡剩余空间
        long total = Environment.getExternalStorageDirectory().getFreeSpace();

        Logger.debug(TAG, "SD卡剩余空间 = " + Formatter
                .formatFileSize(DownloadService.getAppContext(), total));

        // The threshold is 130 * 1024 * 1024 = 136,314,880 bytes of free space at the external
        // storage root. Anything below it returns false.
        if (total < 130 * 1024 * 1024) { // 剩余130MB的空间.
            Logger.warning(TAG, "SD卡空间不足 130MB,需要删除本次的apk文件！");
            return false;
        }
        return true;
    }

    /**
     * 查看 已经安装的版本号 和列表中要下载的版本是否一致。
     *
     * @return true 如果一致 , 返回 false 如果不一致
     */
    public static Boolean isBeanVersionInstalled(Context context,DownloadAppBean currentbean) {

        if (currentbean == null) {
            Logger.error(TAG, "待下载的bean为空");
            return false;
        }

        //......从版本号判断
        int mallVersionCode = currentbean.getCurVersionCode();
        // InstalledApkManager returns -1 when no installed version is found, which gives false.
        // The result is true only when getCurVersionCode matches the installed version exactly.
        int installedVersionCode = InstalledApkManager.getApkVersionByPath(context,currentbean);

        if (installedVersionCode == -1) {
            return false;
        } else if (mallVersionCode == installedVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 查看 已经安装的版本号 和列表中要下载的版本是否一致。
     *
     * @return true 如果一致 , 返回 false 如果不一致
     */
    public static Boolean isInfoVersionInstalled(Context context,AppInfo info) {

        if (info == null) {
            Logger.error(TAG, "待下载的bean为空");
            return false;
        }

        //......从版本号判断
        int mallVersionCode = info.getCurVersionCode();
        // This uses the same rule as isBeanVersionInstalled, applied to an AppInfo: -1 or a
        // different version gives false, an exact match gives true.
        int installedVersionCode = InstalledApkManager.getAppInfoApkVersion(context,info);

        if (installedVersionCode == -1) {
            return false;
        } else if (mallVersionCode == installedVersionCode) {
            return true;
        } else {
            return false;
        }
    }

    public static long getApkSize(DownloadAppBean currentbean) {
        if (currentbean == null) {
            return 0;
        }
        // An upgrade type of 1 reports the diff size and any other type the full size; a null bean
        // gives 0.
        if (currentbean.getUpgradeType() == 1) { //合并
            return currentbean.getDiffSize();
        } else {
            return currentbean.getFullSize();
        }
    }

    public static String getPatchDownloadUrl(DownloadAppBean currentbean) {
        int urlIndex = currentbean.getUrlIndex();
        Logger.info(TAG, "currentbean = " + currentbean);
        // The base URL is chosen by the bean's urlIndex. The diff file name is appended with no
        // separator added, and an empty base gives null.
        String url = SoftUpdateNetUtil.getUrlByIndex(currentbean, urlIndex);
        if (TextUtils.isEmpty(url)) {
            Logger.info(TAG, "patch包下载地址url居然为空！！！！！");
            return null;
        }
        url += currentbean.getDiffFileName();
        Logger.info(TAG, "patch包下载地址： " + url);
        return url;
    }

    /**
     * 获取文件的 下载地址.
     */
    public static String getFullDownloadUrl(DownloadAppBean currentbean) {
        int urlIndex = currentbean.getUrlIndex();
        String url = SoftUpdateNetUtil.getUrlByIndex(currentbean, urlIndex);
        if (TextUtils.isEmpty(url)) {
            Logger.info(TAG, "全量包下载地址url居然为空！！！！！");
            return null;
        }
        // When the full file name is empty, the base URL is returned on its own.
        if (!TextUtils.isEmpty(currentbean.getFullFileName())) {
            url += currentbean.getFullFileName();
        }

        Logger.info(TAG, "全量包下载地址： " + url);
        return url;
    }

    public static void setNetworkTypes(DownloadManager.Request request,
                                       DownloadAppBean currentbean) {
        // A downType of 1 allows Wi-Fi and mobile data, and 2 allows Wi-Fi only. Any other value
        // leaves the request's network types as the DownloadManager default.
        if (currentbean.getDownType() == 1) { //能用流量，能用wifi 默认

            Logger.debug(TAG, "可以支持流量下载哦");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager
                    .Request.NETWORK_MOBILE);

        } else if (currentbean.getDownType() == 2) {

            Logger.debug(TAG, "不支持流量下载哦");
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }
    }

    public static Boolean checkMd5Valid(DownloadAppBean currentbean) {
        //1.获取文件md5
        String downloadMd5 = null;
        Logger.info(TAG, "/storage/emulated/0/xtc/clock/red/red.cl -----downloadpath = " + currentbean.getDownloadPath());
        downloadMd5 = computeMd5(currentbean.getDownloadPath());
        String filename = getApkBaseName(currentbean);
        String mall = currentbean.getSign();
        Logger.error(TAG, "localMd5 = " + downloadMd5 + " , mallMd5 = " + mall);

        //2.与文件的name的 md5 进行第一次比较
        if (!TextUtils.isEmpty(downloadMd5) && downloadMd5.equals(filename)) {
            return true;
        }
        //3.与 商城 的md5 进行第二次比较
        if (!TextUtils.isEmpty(downloadMd5) && downloadMd5.equals(mall)) {
            return true;
        }
        return false;
    }

    /**
     * 查看是否已经安装了某个app
     *
     * @return true代表已经安装了 false代表本机未安装该app
     */
    public static boolean hasPackageInstalled(Context context, String packname) {
        if (TextUtils.isEmpty(packname))
            return false;
        // This is a linear scan of the cached PackageInfo list, covering system and third-party
        // apps alike. A null list gives false.
        List<PackageInfo> apps = PackageManagerDataCache.getInstance(context)
                .getPackageInfos();
        if (apps != null) {
            for (int i = 0; i < apps.size(); i++) {
                PackageInfo info = apps.get(i);
                String packName = info.packageName;
                Logger.debug("TAG__", "current version has the app " + packName);
                if (packName.equals(packname)) { //不分系统应用和第三方
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 打印暂停原因
     */
    public static void logPauseReason(int reson) {
        //PAUSED_WAITING_TO_RETRY = 1; //由于重重原因导致下载暂停，等待重试
        //PAUSED_WAITING_FOR_NETWORK = 2;//可能由于没有网络连接而无法下载，等待有可用的网络连接恢复。
        //PAUSED_QUEUED_FOR_WIFI = 3;//由于移动网络数据问题，等待WiFi连接能用后再重新进入下载队列。
        //PAUSED_UNKNOWN = 4;//未知原因导致了任务下载的暂停
        switch (reson) {
            // Values 1 to 4 match DownloadManager's PAUSED_WAITING_TO_RETRY,
            // PAUSED_WAITING_FOR_NETWORK, PAUSED_QUEUED_FOR_WIFI and PAUSED_UNKNOWN; any other
            // value is logged as a raw number.
            case 1:
                Logger.error(TAG, "PAUSED_WAITING_TO_RETRY:由于重重原因导致下载暂停，等待重试");
                break;
            case 2:
                Logger.error(TAG, "PAUSED_WAITING_FOR_NETWORK:可能由于没有网络连接而无法下载，等待有可用的网络连接恢复。. ");
                break;
            case 3:
                Logger.error(TAG, "PAUSED_QUEUED_FOR_WIFI:由于移动网络数据问题，等待WiFi连接能用后再重新进入下载队列。 ");
                break;
            case 4:
                Logger.error(TAG, "PAUSED_UNKNOWN:未知原因导致了任务下载的暂停");
                break;
            default:
                Logger.error(TAG, "下载暂停的原因： reson = " + reson);
                break;
        }
    }

    /**
     * 把返回的 UpdatePushBean 转成 DownloadAppBean 列表
     */
    public static List<DownloadAppBean> toDownloadBeans(UpdatePushBean beans, int operate) {
        // A null push or an operate value of -1 gives null rather than an empty list.
        if (beans == null || operate == -1) {
            Logger.error(TAG, "传过来的数据有误");
            return null;
        }
        List<AppInfo> appInfos = beans.getAppInfos();
        List<DownloadAppBean> list = new ArrayList<>();

        // Each AppInfo becomes one bean. The push-level values (cloud URLs, download channel,
        // watch id) and the operate type are copied into every bean.
        for (AppInfo info : appInfos) {

            DownloadAppBean bean = new DownloadAppBean();
            bean.setThemeId(info.getThemeId());

            if (!TextUtils.isEmpty(info.getSign())) {
                bean.setSign(info.getSign());
            }
            bean.setDownloadOprateType(operate);
            // The cloud URL collection is stored as its toString text.
            bean.setCloudUrls(beans.getCloudUrls().toString());
            bean.setDownType(beans.getDownChannel());
            bean.setWatchId(beans.getWatchId());

            bean.setCurVersionCode(info.getCurVersionCode());
            bean.setDiffFileName(info.getDiffFileName());
            bean.setDiffSize(info.getDiffSize());
            bean.setFullFileName(info.getFullFileName());
            bean.setName(info.getName());
            bean.setContinueDownload(info.isDiff());
            bean.setSign(info.getSign());
            bean.setFullSize(info.getFullSize());
            bean.setPackageName(info.getPackageName());
            bean.setNewVersionCode(info.getNewVersionCode());

            bean.setRetry(info.getRetry());

            bean.setDownloadPath(info.getDownloadPath());
            bean.setDownloadStatusByHand(info.getDownloadStatusByHand());

            list.add(bean);
        }
        Logger.info(TAG, list.toString());
        return list;
    }

    public static String getParentDir(String filepath) {
        if (!TextUtils.isEmpty(filepath)) {
            // For example, "/a/b/c.apk" gives "/a/b". A non-empty path with no "/" makes
            // lastIndexOf -1, and substring then throws.
            return filepath.substring(0, filepath.lastIndexOf("/"));
        }
        return "";
    }

    private static boolean isPlainFileName(String name) {
        // File.getName returns the last path component, so "a/b" yields "b", which does not match
        // and is rejected. "." and ".." are rejected explicitly, while a name like "com.x.y"
        // passes.
        return name != null && !name.equals(".") && !name.equals("..")
                && new File(name).getName().equals(name);
    }

    public static void mkdirsIfAbsent(String parent) {
        if (!TextUtils.isEmpty(parent)) {
            // The directory tree is created only when it is missing, and the mkdirs result is not
            // checked.
            File file = new File(String.valueOf(parent));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
