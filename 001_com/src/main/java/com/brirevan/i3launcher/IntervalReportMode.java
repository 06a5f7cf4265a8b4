package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

/**
 * 间隔时间上报：间隔（秒）存入 ReportConfig，UserBehaviorProvider 按它安排上报
 */
public class IntervalReportMode implements ReportMode {

    private static final String TAG = "IntervalMode";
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
        ReportConfig.setReportPeriod((Long) params.getParams()[0]);
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "间隔时间上报");
    }

    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        if (ReportHelper.shouldSkipUpload(context, pending, TAG, getModeId(), currentCount)) {
            return;
        }
        if (DebugConfig.enabled) Logger.debug(TAG, "执行间隔时间上传");

        Intent intent = new Intent(AppContext.getApplication(), ReportIntentService.class);
        intent.putExtra("reportMode", getModeId());
        AppContext.getApplication().startService(intent);
    }

    @Override
    public int getModeId() {
        return 1;
    }
}
