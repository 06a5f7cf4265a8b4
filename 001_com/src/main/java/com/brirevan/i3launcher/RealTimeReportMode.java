/*
 * Real-time report mode (id 4). upload treats the call as pending when either the one-shot
 * override or the pending flag is set, and starts ReportIntentService with "reportMode" 4 unless
 * ReportHelper says to skip.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

/**
 * 实时上报
 */
public class RealTimeReportMode implements ReportMode {

    private static final String TAG = RealTimeReportMode.class.getName();
    /**
     * Set through setRealTimeOverride; affects only the next upload call.
     */
    private boolean realTimeOverride = false;
    private boolean pending = false;

    @Override
    public void setPending(boolean pending) {
        this.pending = pending;
    }

    @Override
    public boolean isPending() {
        return pending;
    }

    @Override
    public void onModeSwitch(Context context, ReportParams params) {
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "即时上报");
    }

    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        boolean isPending = realTimeOverride || pending;
        // Cleared before the skip check, so the override is used up even when that upload is
        // skipped.
        realTimeOverride = false;

        if(ReportHelper.shouldSkipUpload(context, isPending, "RealTimeMode", getModeId(), currentCount)){
            return;
        }
        if (DebugConfig.enabled) Logger.debug(TAG, "执行即时上传");

        Intent intent = new Intent(AppContext.getApplication(), ReportIntentService.class);
        intent.putExtra("reportMode", 4);
        AppContext.getApplication().startService(intent);
    }

    public void setRealTimeOverride(boolean realTimeOverride) {
        this.realTimeOverride = realTimeOverride;
    }
    @Override
    public int getModeId() {
        return 4;
    }
}
