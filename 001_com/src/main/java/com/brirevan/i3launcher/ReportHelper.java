package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 大数据上报模式的公共判断：上报挂起中或没有待上报的数据时跳过本次上传
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";

    public static boolean shouldSkipUpload(Context context, boolean pending, String mode, int modeId, int currentCount) {
        if (pending) {
            Logger.debug(TAG, mode + "(" + modeId + ") is pending, skip upload");
            return true;
        }
        if (currentCount <= 0) {
            Logger.debug(TAG, mode + "(" + modeId + ") has no record to upload");
            return true;
        }
        return false;
    }
}
