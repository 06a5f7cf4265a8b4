/*
 * Report mode 5. Unless ReportHelper.shouldSkipUpload says to skip, upload starts
 * ReportIntentService with "reportMode" set to 5. The per-instance pending flag is passed into
 * that check, and onModeSwitch only logs and ignores its params.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

/**
 * 程序退出上报
 */
public class ExitReportMode implements ReportMode {

    private static final String TAG = ExitReportMode.class.getName();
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
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "app退出上报");
    }

    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        // Returns before starting the service when ReportHelper says to skip (no record waiting).
        if(ReportHelper.shouldSkipUpload(context, pending, "ExitMode", getModeId(), currentCount)){
            return;
        }
        if (DebugConfig.enabled) Logger.debug(TAG, "执行退出上传");

        Intent intent = new Intent(AppContext.getApplication(), ReportIntentService.class);
        // Repeats getModeId's value, 5; change both together. The intent is built on the
        // application context, not the context argument.
        intent.putExtra("reportMode", 5);
        AppContext.getApplication().startService(intent);
    }

    @Override
    public int getModeId() {
        return 5;
    }
}
