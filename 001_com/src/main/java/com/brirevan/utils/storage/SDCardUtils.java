package com.brirevan.utils.storage;

import android.os.Environment;
import android.os.StatFs;

/**
 * 外部存储（SD 卡）状态
 */
public class SDCardUtils {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 外部存储剩余字节数（文本），不可用时为 "0"
     */
    public static String getFreeSpace() {
        if (!isSDCardEnable()) {
            return "0";
        }
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return String.valueOf(statFs.getAvailableBytes());
    }
}
