/*
 * Builds the payload for reporting one package's play durations: the package, the watch id from
 * WatchUtil, the date, and the three duration values as passed.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.text.TextUtils;

import com.brirevan.antiaddiction.time.bean.ReportDurationToNet;

public class ReportDurationUtils {

    public static final String logTag = "[ANTI_ADD]ReturnDurationUtils";

    public static ReportDurationToNet buildReportDuration(Context context, String date, String packageName,  long playDuration, long backendPlayDuration, long otherPlayDuration) {
        // Returns null for a null context or a null or empty date, so callers must handle null;
        // the package name and durations are copied as given.
        if( null == context || TextUtils.isEmpty(date)){
            Logger.error(logTag," date is null !");
            return null;
        }
        ReportDurationToNet durationToNet = new ReportDurationToNet();
        durationToNet.setPackageName(packageName);
        durationToNet.setWatchId(WatchUtil.getWatchId());
        durationToNet.setCreateDate(date);
        durationToNet.setPlayDuration(playDuration);
        durationToNet.setBackendPlayDuration(backendPlayDuration);
        durationToNet.setOtherPlayDuration(otherPlayDuration);
        return durationToNet;
    }
}
