/*
 * Report mode 6, which ReportFactory.createMode also returns for unknown ids. Unless
 * ReportHelper.shouldSkipUpload says to skip, upload starts ReportIntentService with "reportMode"
 * 6 on the application context. The pending flag is per instance, and onModeSwitch only logs.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

/**
 * 程序启动上报
 */
public class LaunchReportMode implements ReportMode {

    private static final String TAG = LaunchReportMode.class.getName();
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
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "app启动上报");
    }

    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        if(ReportHelper.shouldSkipUpload(context, pending, "LaunchMode", getModeId(), currentCount)){
            return;
        }
        if (DebugConfig.enabled) Logger.debug(TAG, "执行启动上传");

        Intent intent = new Intent(AppContext.getApplication(), ReportIntentService.class);
        // Must stay equal to getModeId's 6.
        intent.putExtra("reportMode", 6);
        AppContext.getApplication().startService(intent);
    }

    @Override
    public int getModeId() {
        return 6;
    }
}
