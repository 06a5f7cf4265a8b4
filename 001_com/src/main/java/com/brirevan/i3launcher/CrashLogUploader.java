/*
 * Packs crash-related logs into one zip archive and uploads it, recording each outcome in a
 * LogPackUploadResult. upload first asks the server, through CrashHttpImpl, whether logs are
 * wanted. packLogs then chooses what to archive, and each pack step zips through zipWithRetry and
 * keeps the archive only if isSizeWithinLimit accepts it. uploadZip fetches a token and sends the
 * archive with a synchronous put. The directory and context given to the constructor feed the pack
 * and size steps, while upload and uploadZip use their own arguments for the existence check and
 * the HTTP client.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.qiniu.android.common.AutoZone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.brirevan.crash.config.CrashDomainManager;
import com.brirevan.crash.http.bean.LogResponse;
import com.brirevan.crash.log.CrashInfo;
import com.brirevan.crash.log.LogPackUploadResult;
import com.brirevan.utils.system.NetworkUtils;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CrashLogUploader {

    private static final String LOG_TAG = CrashTags.withPrefix("LogPacker");
    /**
     * Directory archived by packToday and searched for the syssnap subdirectory; upload checks its
     * own logDir argument, not this field.
     */
    private File logDir;
    /**
     * Used only for the Wi-Fi check in isSizeWithinLimit.
     */
    private Context context;

    public CrashLogUploader(File logDir, Context context) {
        this.logDir = logDir;
        this.context = context;
    }

    /**
     * Returns the same result object at every exit, and each early exit stores a different result
     * code. A server reply that declines the upload with a code other than 0, 2 or 3 returns with
     * no upload result set. A null crashInfo is sent to the check as an empty string and packs
     * with no crash file.
     */
    public LogPackUploadResult upload(Context context, File logDir, CrashInfo crashInfo) {
        LogPackUploadResult result = new LogPackUploadResult();
        if (logDir == null || !logDir.exists()) {
            LogUtils.logInfo(LOG_TAG, "今日日志不存在，无法上传日志");
            result.setUploadResult(3);
            return result;
        }
        CrashHttpImpl crashHttp = CrashHttpImpl.getInstance(context);
        LogResponse upResponse = crashHttp.checkUploadLog(crashInfo != null? crashInfo.getCrash() : "");
        if (upResponse == null) {
            LogUtils.logInfo(LOG_TAG, "日志接口失败，无法上传日志");
            result.setUploadResult(6);
            return result;
        }
        if (!upResponse.isUpload()) {
            if (upResponse.getCode() ==2){
                result.setUploadResult(7);
            }
            if (upResponse.getCode() ==0){
                result.setUploadResult(9);
            }
            if (upResponse.getCode() ==3){
                result.setUploadResult(8);
            }
            return result;
        }
        File crashFile = null;
        if(crashInfo != null){
            crashFile = crashInfo.getCrashFile();
        }
        // packLogs only fills result, so success is judged here by whether it left an existing zip
        // file.
        packLogs(result, upResponse, crashFile);
        if (result.getLogZipFile() == null || !result.getLogZipFile().exists()) {
            LogUtils.logInfo(LOG_TAG, "打包日志文件失败，无法上传日志");
            result.setUploadResult(3);
            return result;
        }
        // The outcome of uploadZip is read back from result, so its boolean return is not needed
        // here.
        uploadZip(context, result);
        return result;
    }

    /**
     * Needs result to hold a zip file already, because getLogZipFile is used without a null check.
     * The zip's file name is the upload key and is stored as the log key only when the response
     * reports OK. It returns true only when the token is empty; every upload attempt, successful
     * or not, returns false.
     */
    public boolean uploadZip(Context context, LogPackUploadResult result) {
        CrashHttpImpl crashHttp = CrashHttpImpl.getInstance(context);
        String qiNiuToken = crashHttp.getQiniuToken();
        if (TextUtils.isEmpty(qiNiuToken)) {
            LogUtils.logInfo(LOG_TAG, "获取token失败，无法上传日志");
            result.setUploadResult(5);
            return true;
        }
        LogUtils.logInfo(LOG_TAG, "日志上传等待开始 LogZipFile:" + result.getLogZipFile() + ", size : " + result.getLogZipFile().length());
        String fileKey = result.getLogZipFile().getName();
        UploadManager uploadManager = createUploadManager(context);
        // syncPut waits for the transfer to end, so this call blocks its caller for the whole
        // upload.
        ResponseInfo responseInfo = uploadManager.syncPut(result.getLogZipFile().getAbsolutePath(), fileKey, qiNiuToken, null);
        if (responseInfo != null && responseInfo.isOK()) {
            // 成功
            LogUtils.logInfo(LOG_TAG, "日志上传成功 responseInfo:" + responseInfo + ", response : " + responseInfo.response);
            // 上传成功
            result.setLogKey(fileKey);
            result.setUploadResult(1);
        } else {
            if(responseInfo == null){
                LogUtils.logInfo(LOG_TAG, "日志上传失败 responseInfo:" + responseInfo);
            }else {
                LogUtils.logInfo(LOG_TAG, "日志上传失败 responseInfo:" + responseInfo + ", response : " + responseInfo.response);
            }
            result.setUploadResult(4);
        }
        return false;
    }

    /**
     * With log type 1 it tries, in order, the whole log directory, then the crash file with the
     * current main log, then one syssnap archive, then the crash file alone, and stops at the
     * first attempt whose archive fits the size limit. Any other log type tries only the crash
     * file. Each attempt writes its own status field, so earlier codes stay in result. Every path
     * returns the passed-in object.
     */
    public LogPackUploadResult packLogs(LogPackUploadResult result, LogResponse upResponse, File crashFile) {
        // Both limits are recorded, but isSizeWithinLimit applies only the one for the current
        // network.
        result.setWifiSize(upResponse.getWifi());
        result.setMobileSize(upResponse.getStream());
        if (upResponse.getLogType() == 1) {
            if (!packToday(result, upResponse)) {
                if (!packMainAndCrash(result, crashFile, upResponse)) {
                    if (!packSysSnap(result, upResponse)) {
                        if (!packCrash(result, crashFile, upResponse)) {
                            return result;
                        }
                    }
                }
            }
        } else {
            if (packCrash(result, crashFile, upResponse)) {
                return result;
            }
        }
        return result;
    }

    /**
     * Only an IOException leads to a retry. Called with 0, it waits 3 seconds and calls itself
     * with 1; a second IOException returns false, so there are at most two attempts. A zip call
     * that returns false or leaves no file fails at once.
     */
    private boolean zipWithRetry(List<File> resList, File logZipFile, int retryCount) {
        try {
            // createZipFile puts archives in this same directory, so wiping it here also removes
            // an archive that an earlier, rejected pack step left behind.
            File tempPath = new File("/sdcard/xtc/ibwatch/launcher/crash/logtemp/");
            FileUtils2.deleteRecursively(tempPath);
            tempPath.mkdirs();
            boolean zipFileResult = ZipUtils3.zip(resList, logZipFile);
            if (zipFileResult && logZipFile.exists()) {
                return true;
            } else {
                LogUtils.logInfo(LOG_TAG, "压缩失败 zipFileResult:" + zipFileResult + ", logZipFile.exists : " + logZipFile.exists());
                return false;
            }
        } catch (IOException e) {
            LogUtils.logError(LOG_TAG, "压缩文件异常", e);
            if (retryCount == 0) {
                LogUtils.logError(LOG_TAG, "压缩文件异常,重试");
                try {
                    // An interrupt during the wait is swallowed, and the retry still runs.
                    Thread.sleep(3000);
                } catch (InterruptedException e1) {
                    // ignore
                }
                return zipWithRetry(resList, logZipFile, retryCount + 1);
            } else {
                return false;
            }
        }
    }

    /**
     * Adds the crash file without checking that it exists, and records code 1 only when both the
     * crash file and the current main log are null.
     */
    private boolean packMainAndCrash(LogPackUploadResult result, File crashFile, LogResponse upResponse) {
        LogUtils.logInfo(LOG_TAG, "start packMainAndCrash");
        List<File> resList = new ArrayList<>();
        if (crashFile != null) {
            resList.add(crashFile);
        }
        File mainLogFile = CrashLogPaths.getCurrentMainLogFile();
        if (mainLogFile != null) {
            resList.add(mainLogFile);
        }
        if (resList.size() == 0) {
            result.setMainAndCrash(1);
            return false;
        }
        LogUtils.logInfo(LOG_TAG, "packMainAndCrash resList:" + resList);
        File logZipFile = createZipFile();
        if (zipWithRetry(resList, logZipFile, 0)) {
            if (isSizeWithinLimit(logZipFile, upResponse)) {
                result.setLogZipFile(logZipFile);
                result.setMainAndCrash(3);
                return true;
            } else {
                result.setMainAndCrash(2);
                return false;
            }
        } else {
            result.setMainAndCrash(4);
            return false;
        }
    }

    /**
     * Serves as the last fallback for log type 1 and as the only attempt for other types. A null
     * or missing crash file records code 1 before any zipping.
     */
    private boolean packCrash(LogPackUploadResult result, File crashFile, LogResponse upResponse) {
        LogUtils.logInfo(LOG_TAG, "start packCrash");
        List<File> resList = new ArrayList<>();
        if (crashFile != null && crashFile.exists()) {
            resList.add(crashFile);
        } else {
            LogUtils.logInfo(LOG_TAG, "packCrash fail,crashFile not exist");
        }
        if (resList.size() == 0) {
            result.setCrash(1);
            return false;
        }
        LogUtils.logInfo(LOG_TAG, "packCrash resList:" + resList);
        File logZipFile = createZipFile();
        if (zipWithRetry(resList, logZipFile, 0)) {
            if (isSizeWithinLimit(logZipFile, upResponse)) {
                result.setLogZipFile(logZipFile);
                result.setCrash(3);
                return true;
            } else {
                result.setCrash(2);
                return false;
            }
        } else {
            result.setCrash(4);
            return false;
        }
    }

    /**
     * Archives the logDir field as a single entry; there is no emptiness check, so it goes
     * straight to zipping.
     */
    private boolean packToday(LogPackUploadResult result, LogResponse upResponse) {
        LogUtils.logInfo(LOG_TAG, "start packToday");
        List<File> resList = new ArrayList<>();
        resList.add(logDir);
        LogUtils.logInfo(LOG_TAG, "packToday resList:" + resList);
        File logZipFile = createZipFile();
        if (zipWithRetry(resList, logZipFile, 0)) {
            if (isSizeWithinLimit(logZipFile, upResponse)) {
                result.setLogZipFile(logZipFile);
                result.setCurrentDay(3);
                return true;
            } else {
                result.setCurrentDay(2);
                return false;
            }
        } else {
            result.setCurrentDay(4);
            return false;
        }
    }

    /**
     * Looks only in logDir's syssnap subdirectory for files named snap.*.tar.gz and archives one
     * of them. A missing directory and an empty match both record code 1.
     */
    private boolean packSysSnap(LogPackUploadResult result, LogResponse upResponse) {
        LogUtils.logInfo(LOG_TAG, "start packSysSnap");
        File syssnapDir = new File(logDir, "syssnap");
        if (syssnapDir.exists() && syssnapDir.isDirectory()) {
            File[] listFiles = syssnapDir.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    String name = file.getName();
                    return name.startsWith("snap.") && name.endsWith(".tar.gz");
                }
            });
            if (listFiles != null && listFiles.length > 0) {
                // listFiles does not sort its output, so the chosen snapshot follows the file
                // system's listing order.
                File snapFile = listFiles[listFiles.length - 1];
                List<File> resList = new ArrayList<>();
                resList.add(snapFile);
                LogUtils.logInfo(LOG_TAG, "packSysSnap resList:" + resList);
                File logZipFile = createZipFile();
                if (zipWithRetry(resList, logZipFile, 0)) {
                    if (isSizeWithinLimit(logZipFile, upResponse)) {
                        result.setLogZipFile(logZipFile);
                        result.setSysSnap(3);
                        return true;
                    } else {
                        result.setSysSnap(2);
                        return false;
                    }
                } else {
                    // packZip 失败
                    result.setSysSnap(4);
                    return false;
                }
            } else {
                LogUtils.logInfo(LOG_TAG, "未找到sysnap压缩包文件");
                result.setSysSnap(1);
                return false;
            }
        } else {
            LogUtils.logInfo(LOG_TAG, "syssnapDir 不存在:" + syssnapDir);
            result.setSysSnap(1);
            return false;
        }
    }

    /**
     * Only builds the path; the zip step creates the file. The name joins the device id with a
     * timestamp to the second, so two calls within the same second return the same path.
     */
    public File createZipFile() {
        String dateString = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date());
        String logZipPath = String.format("/sdcard/xtc/ibwatch/launcher/crash/logtemp/CrashLog_%s_%s.zip",
                DeviceInfo3.getDeviceId(), dateString);
        LogUtils.logInfo(LOG_TAG, "logZipPath:" + logZipPath);
        return new File(logZipPath);
    }

    /**
     * The server limits are read as kilobytes against a byte length. A Wi-Fi limit of 10240 allows
     * 10240 × 1024 = 10,485,760 bytes, and an archive of exactly that length passes, because only
     * a greater length is rejected. Without Wi-Fi the stream limit applies, and a limit of 0
     * rejects any non-empty archive.
     */
    private boolean isSizeWithinLimit(File logZipFile, LogResponse upResponse) {
        if (logZipFile == null || !logZipFile.exists()) {
            return false;
        }
        long maxSize = 0;
        if(NetworkUtils.isWifiConnected(context)){
            maxSize = upResponse.getWifi();
        }else {
            maxSize = upResponse.getStream();
        }
        if (logZipFile.length() > maxSize * 1024) {
            LogUtils.logInfo(LOG_TAG, "超出日志文件大小限制 logZipFile.length :" + logZipFile.length() + ", maxSize : " + maxSize);
            return false;
        }
        return true;
    }

    /**
     * When a domain is configured it calls AutoZone's String constructor by reflection, where
     * setAccessible lets the call go through even if that constructor is not public, and wraps the
     * zone in a Configuration. An empty domain, or any exception on that path, falls back to a
     * default UploadManager.
     */
    private UploadManager createUploadManager(Context context) {
        String qiNiuDomain = CrashDomainManager.getInstance(context).getQiniuDomain2();
        if (!TextUtils.isEmpty(qiNiuDomain)) {
            try {
                Constructor<AutoZone> constructor = AutoZone.class.getDeclaredConstructor(String.class);
                constructor.setAccessible(true);
                AutoZone zone = constructor.newInstance(qiNiuDomain);
                Configuration configuration = new Configuration.Builder().zone(zone).build();
                LogUtils.logDebug(LOG_TAG, "UploadManager qiNiuDomain :" + qiNiuDomain);
                return new UploadManager(configuration);
            } catch (Exception e) {
                LogUtils.logError(LOG_TAG, "QiNiuManager zone Exception:",e);
            }
        }
        return new UploadManager();

    }
}
