/*
 * Report mode 2. upload passes the per-instance pending flag and the current count to
 * ReportHelper.shouldSkipUpload, then starts ReportIntentService with "reportMode" 2 on the
 * application context rather than the context argument. onModeSwitch only logs and reads no
 * params.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

/**
 * 推送上报
 */
public class PushReportMode implements ReportMode {

    private static final String TAG = PushReportMode.class.getName();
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
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "推送上报");
    }

    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        // Upload is abandoned when ReportHelper reports a skip (no record waiting).
        if(ReportHelper.shouldSkipUpload(context, pending, "PushMode", getModeId(), currentCount)){
            return;
        }
        if (DebugConfig.enabled) Logger.debug(TAG, "执行推送上传");

        Intent intent = new Intent(AppContext.getApplication(), ReportIntentService.class);
        // Kept equal to getModeId's 2.
        intent.putExtra("reportMode", 2);
        AppContext.getApplication().startService(intent);
    }
    @Override
    public int getModeId() {
        return 2;
    }
}
