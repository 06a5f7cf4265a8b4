/*
 * Quantity report mode (id 3). onModeSwitch turns the first params value into a count, keeps it
 * and persists it through ReportConfig.setReportQuantity. Unless ReportHelper says to skip, upload
 * starts ReportIntentService with the batch size and an "upload_tag" of "start_upload", not a
 * "reportMode" extra.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;

import com.brirevan.bigdata.report.upload.ReportIntentService;

/**
 * 定量上报
 */
public class QuantifyReportMode implements ReportMode {

    private static final String TAG = "QuantifyMode";
    private long quantifyValue;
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
        // Requires params to hold at least one element; ReportFactory pairs id 3 with
        // SampleRateParams, whose single value is the sample rate.
        setQuantifyValue(parseQuantifyValue(params.getParams()[0]));
        if (DebugConfig.enabled) Logger.debug(TAG, "当前上报模式切换为:" + "定量上报");
    }

    @Override
    public void upload(Context context, Transformer transformer, int currentCount, int maxSize) {
        if(ReportHelper.shouldSkipUpload(context, pending, TAG, getModeId(), currentCount)){
            return;
        }

        Logger.debug(TAG, "bigData 执行 定量上传 ---------->");

        Intent intent = new Intent(AppContext.getApplication(), ReportIntentService.class);
        intent.putExtra("max_upload_count", maxSize);
        intent.putExtra("upload_tag", "start_upload");
        AppContext.getApplication().startService(intent);
    }

    private void setQuantifyValue(long value) {
        this.quantifyValue = value;
        persistQuantifyValue();
    }

    private long parseQuantifyValue(Object val) {
        // Falls back to 100 when the value is null or its string form is not a whole number: Long
        // 150 gives 150, while "abc" or 1.5 gives 100.
        long result = 100;
        if(val!=null) {
            try {
                result = Long.parseLong(val+"");
            } catch (Exception ignore) {
            }
        }
        return result;
    }

    private void persistQuantifyValue() {
        ReportConfig.setReportQuantity(quantifyValue);
    }

    @Override
    public int getModeId() {
        return 3;
    }
}
