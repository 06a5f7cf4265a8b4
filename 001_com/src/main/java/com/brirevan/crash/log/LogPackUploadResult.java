/*
 * Carries the result of packing logs into a zip and uploading it. The fields are the two status
 * codes, the upload key, the zip file, Wi-Fi and mobile traffic sizes, a day counter, and three
 * flags for what the zip contains. Two separate sets of int constants give the meaning of the pack
 * stage and the upload stage. Every field is set through a setter, nothing is checked or derived,
 * and toString prints all of them for logging.
 */
package com.brirevan.crash.log;

import java.io.File;

/**
 * 日志 压包+上传 结果
 *
 */
public class LogPackUploadResult {

    // 压包结果 1 日志不存在，2 日志上报次数超出限制，3 日志打包成功，4 压缩文件失败
    public static final int PACK_LOG_NOT_FOUND = 1;
    /**
     * The pack codes run from 1 to 4 with no gaps. Nothing in this class ties them to a field, so
     * callers decide where a pack code is stored.
     */
    public static final int PACK_LOG_LIMIT = 2;
    public static final int PACK_LOG_SUCCESS = 3;
    public static final int PACK_LOG_ZIP_FAIL = 4;
    // 上报结果 1 日志上报成功，3 日志打包异常，4 服务器接口上传失败，5 获取服务器接口token信息失败，6 服务器请求失败，7 上报开关已关闭，8 上报次数超出次数限制，9 上传次数超过服务器限制
    public static final int UPLOAD_LOG_SUCCESS = 1;
    /**
     * The upload codes skip 2, and 1, 3 and 4 are also pack codes. A bare number is therefore
     * ambiguous unless you know which stage produced it.
     */
    public static final int UPLOAD_LOG_PACK_ERROR = 3;
    public static final int UPLOAD_LOG_UPLOAD_FAIL = 4;
    public static final int UPLOAD_LOG_TOKEN_FAIL = 5;
    public static final int UPLOAD_LOG_REQUEST_FAIL = 6;
    public static final int UPLOAD_LOG_CLOSE = 7;
    public static final int UPLOAD_LOG_LIMIT = 8;
    public static final int UPLOAD_LOG_SERVER_NOT_ALLOW = 9;

    /**
     * These five fields are transient, so any serializer that honours the modifier skips them and
     * keeps only the four int fields below. The upload result, key, zip file and traffic sizes
     * have to be passed along some other way.
     */
    private transient int uploadResult;         // 上报日志至服务器的结果
    private transient String logKey;            // 上报日志至服务器的KEY
    private transient File logZipFile;          // 日志压包文件
    private transient long wifiSize;            // 当前wifi流量
    private transient long mobileSize;          // 当前流量
    /**
     * These counters are plain ints, and no constant in this class defines their values.
     */
    private int mainAndCrash;                   // zip包内含有 main 和 crash 日志的结果
    private int sysSnap;                        // zip包内含有 sysSnap 的结果
    private int crash;                          // zip包内含有 crash 的结果
    private int currentDay;                     // 当前流量，天数

    public String getLogKey() {
        return logKey;
    }

    public void setLogKey(String logKey) {
        this.logKey = logKey;
    }

    public int getUploadResult() {
        return uploadResult;
    }

    public void setUploadResult(int uploadResult) {
        this.uploadResult = uploadResult;
    }

    public File getLogZipFile() {
        return logZipFile;
    }

    public void setLogZipFile(File logZipFile) {
        this.logZipFile = logZipFile;
    }

    public long getWifiSize() {
        return wifiSize;
    }

    public void setWifiSize(long wifiSize) {
        this.wifiSize = wifiSize;
    }

    public long getMobileSize() {
        return mobileSize;
    }

    public void setMobileSize(long mobileSize) {
        this.mobileSize = mobileSize;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public int getMainAndCrash() {
        return mainAndCrash;
    }

    public void setMainAndCrash(int mainAndCrash) {
        this.mainAndCrash = mainAndCrash;
    }

    public int getSysSnap() {
        return sysSnap;
    }

    public void setSysSnap(int sysSnap) {
        this.sysSnap = sysSnap;
    }

    public int getCrash() {
        return crash;
    }

    public void setCrash(int crash) {
        this.crash = crash;
    }

    @Override
    public String toString() {
        // The transient fields are printed here as well. logKey is quoted and shows as "null" when
        // it was never set. logZipFile is printed unquoted as its path.
        return "{\"LogPackUploadResult\":{" +
                "\"currentDay\":" + currentDay +
                ",\"mainAndCrash\":" + mainAndCrash +
                ",\"sysSnap\":" + sysSnap +
                ",\"crash\":" + crash +
                ",\"wifiSize\":" + wifiSize +
                ",\"mobileSize\":" + mobileSize +
                ",\"uploadResult\":" + uploadResult +
                ",\"logKey\":\"" + logKey + '\"' +
                ",\"logZipFile\":" + logZipFile +
                "}}";
    }

}
