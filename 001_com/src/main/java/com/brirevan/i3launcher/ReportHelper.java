package com.brirevan.i3launcher;

import android.content.Context;

/**
 * 大数据上报模式的公共判断：库里没有待上报的记录时跳过本次上传。调用方在请求上报时置 pending，
 * currentCount 为触发类型，二者只记入日志。
 */
public class ReportHelper {

    private static final String TAG = "ReportHelper";

    public static boolean shouldSkipUpload(Context context, boolean pending, String mode, int modeId, int currentCount) {
        if (ReportDao.getInstance().getCount() <= 0) {
            Logger.debug(TAG, mode + "(" + modeId + ") has no record to upload, pending: " + pending
                    + ", trigger: " + currentCount);
            return true;
        }
        return false;
    }
}
