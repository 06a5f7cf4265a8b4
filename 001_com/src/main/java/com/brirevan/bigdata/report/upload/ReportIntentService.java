/*
 * IntentService that uploads stored behavior records in batches, one batch per handled intent.
 * Each run may first broadcast a whitelist pull and retry deletes that failed before. It then
 * reads up to data_count records with status 0, encodes them into one text file, zips it and
 * uploads it synchronously with the device id. A successful upload deletes the batch and, through
 * ReportController, queues another intent while enough records remain. A failed upload or failed
 * delete ends the report and releases the upload wake lock. IntentService handles intents one
 * after another, so each chained batch runs after the current one.
 */
package com.brirevan.bigdata.report.upload;

import android.app.IntentService;
import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bigdata.report.db.DbRecord;
import com.brirevan.i3launcher.BigDataPrefs;
import com.brirevan.i3launcher.ConfigManager;
import com.brirevan.i3launcher.DeviceInfo3;
import com.brirevan.i3launcher.FileUploader;
import com.brirevan.i3launcher.FileUtils2;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.OldDbCleaner;
import com.brirevan.i3launcher.ReportConfig;
import com.brirevan.i3launcher.ReportDao;
import com.brirevan.i3launcher.TaskExecutor;
import com.brirevan.i3launcher.UploadConfig;
import com.brirevan.i3launcher.WakelockManager;
import com.brirevan.i3launcher.ZipUtils2;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

/**
 * IntentService是用来实现请求后台耗时操作，
 * 请求参数Intent。
 * 执行请求，请调用Context.startService(Intent)。
 * 拉起的Service自动停止，不用我们去关闭它。
 * 当多个请求startService，Intent请求是被加入队列里面异步串行执行，
 * 处理完成一些请求后Service自动停止。
 */
public class ReportIntentService extends IntentService {

    private static final String TAG = "ReportIntentService";

    public static final String EXTRA_UPLOAD_TAG = "upload_tag";

    public static final String EXTRA_UPLOAD_COUNT = "upload_count";

    public static final String EXTRA_MAX_UPLOAD_COUNT = "max_upload_count";

    public static final String EXTRA_DATA_COUNT = "data_count";

    public static final String EXTRA_REPORT_MODE = "reportMode";

    public static final String EXTRA_LAST_PULL_TIME = "last_pull_time";
    public static final String ACTION_PULL_WHITELIST = "com.brirevan.bigData.action.pull.whitelist";

    /**
     * Minimum gap between whitelist pull broadcasts in wall-clock time: 24 * 60 * 1000 = 1,440,000
     * ms.
     */
    private static final int PULL_INTERVAL_MS = 24 * 60 * 1000;

    /**
     * Static, so ids of uploaded records whose delete failed survive until the next onHandleIntent
     * in this process, even across service instances.
     */
    private static List<Integer> failedDeleteIds;

    private ReportController reportController;

    public ReportIntentService() {
        super("ReportIntentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debug(TAG, "ReportIntentService.onCreate");
        if (reportController == null) {
            reportController = new ReportController();
        }
        Logger.info(TAG, "netEnvironment:" + ConfigManager.getConfig().netEnvironment);
    }

    /**
     * 取出一批未上报记录，编码成文件压缩后上传；成功则删除并按需排下一批，失败则结束本次上报
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        // Missing extras fall back to the first upload, a limit of 100 uploads and batches of 100
        // records; the mode falls back to the configured one.
        int uploadCount = intent.getIntExtra(EXTRA_UPLOAD_COUNT, 1);
        int maxUploadCount = intent.getIntExtra(EXTRA_MAX_UPLOAD_COUNT, 100);
        int dataCount = intent.getIntExtra(EXTRA_DATA_COUNT, 100);
        int reportMode = intent.getIntExtra(EXTRA_REPORT_MODE, ReportConfig.getCurrentReportMode());
        Logger.info(TAG, "bigdata upload_tag = " + intent.getStringExtra(EXTRA_UPLOAD_TAG)
                + " , upload_count = " + uploadCount + " , data_count = " + dataCount + " , reportMode = " + reportMode);
        pullWhitelistIfDue();
        // Runs before the batch is read, so records deleted here are not read into this batch
        // again.
        retryFailedDeletes();
        // Status 0 selects records not yet uploaded, at most dataCount of them.
        List<DbRecord> records = ReportDao.getInstance().queryPagesByStatus(0, dataCount);
        String message = ZipUtils2.encodeRecords(records);
        // An empty encoding, such as when no records are pending, ends the report here before any
        // file is written.
        if (TextUtils.isEmpty(message)) {
            reportController.finishReport("bigdata no data to upload");
            return;
        }
        // The id of the batch's last record is passed along with the encoded message.
        reportController.startReport(message, records.get(records.size() - 1).getId());
        long startTime = SystemClock.elapsedRealtime();
        // The file name is the current wall-clock milliseconds plus .txt, inside
        // UploadConfig.ZIP_PATH under the cache directory.
        File file = new File(getCacheDir(), UploadConfig.ZIP_PATH + File.separator + System.currentTimeMillis() + ".txt");
        // The zip is built only if the text file was written; otherwise zipPath stays null.
        String zipPath = FileUtils2.writeString(file, message, false) ? ZipUtils2.zip("UTF-8", file.getPath()) : null;
        // try-with-resources closes the response on every path; the synchronous upload blocks this
        // worker thread until it completes or throws.
        try (Response response = new FileUploader.Builder().setUrl(ConfigManager.getConfig().uploadUrl).build()
                .uploadSync(new File(String.valueOf(zipPath)), DeviceInfo3.getDeviceId())) {
            onUploadResponse(response);
            if (response.isSuccessful()) {
                // The return skips finishReport below, since onUploadSuccess queues the next batch
                // or ends the report itself; the finally block still runs.
                onUploadSuccess(records, SystemClock.elapsedRealtime() - startTime, uploadCount, maxUploadCount, reportMode);
                return;
            }
            onUploadFailed(response.message(), records.size());
        } catch (IOException e) {
            onUploadFailed(e.getMessage(), records.size());
        } finally {
            // Deletes the whole directory holding the text file, after success and failure alike.
            FileUtils2.deleteRecursively(file.getParentFile());
        }
        // Reached after an unsuccessful response or an IOException.
        reportController.finishReport("bigdata upload failed");
    }

    private void pullWhitelistIfDue() {
        long lastPullTime = BigDataPrefs.getInstance().getLong(ReportIntentService.EXTRA_LAST_PULL_TIME, 0L);
        // e.g. a last pull 2,000,000 ms ago is past 1,440,000, so a pull is requested now.
        if (System.currentTimeMillis() - lastPullTime >= PULL_INTERVAL_MS) {
            Intent intent = new Intent(ReportIntentService.ACTION_PULL_WHITELIST);
            sendBroadcast(intent);
            // Saved right after sending, whether or not any receiver handles the broadcast.
            BigDataPrefs.getInstance()
                        .saveLong(ReportIntentService.EXTRA_LAST_PULL_TIME, System.currentTimeMillis());
        }
    }

    /**
     * 重试删除上次删除失败的记录
     */
    private void retryFailedDeletes() {
        List<Integer> failedIds = failedDeleteIds;
        if (failedIds != null && failedIds.size() > 0) {
            int successCount = 0;
            // Each id is deleted on its own; afterwards the list is cleared even of ids whose
            // delete failed again, so those are not retried.
            for (Integer id : failedDeleteIds) {
                if (ReportDao.getInstance().deleteById(id)) {
                    successCount++;
                }
            }
            Logger.info(TAG, "bigdata last delete failed size = " + failedDeleteIds.size()
                    + " , try delete successful count = " + successCount);
            failedDeleteIds.clear();
        }
    }

    private void onUploadSuccess(List<DbRecord> records, long last_time_ms, int upload_count,
            int max_upload_count, int reportMode) {
        long startTime = SystemClock.elapsedRealtime();
        OldDbCleaner.deleteOldDatabases();
        if (ReportDao.getInstance().deleteRecords(records)) {
            long count = ReportDao.getInstance().getCount();
            Logger.info(TAG, "bigdata数据成功上报 [" + records.size() + "] 条 , 还剩下 [" + count + "] 条未上报");
            // Stores the wall-clock time of this successful upload and delete.
            BigDataPrefs.getInstance().saveLong("last_quantity_time", System.currentTimeMillis());
            if (ConfigManager.getConfig().notifyAfterUpload) {
                TaskExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            // The counter grows by one per successful batch, and the next batch is fixed at 100
            // records.
            int next_upload_count = upload_count + 1;
            reportController.scheduleNextReport(next_upload_count, max_upload_count, 100, reportMode);
        } else {
            if (failedDeleteIds == null) {
                failedDeleteIds = new ArrayList<>();
            }
            // 记录删除失败的id，并从本次列表中移除
            for (int i = records.size() - 1; i >= 0; i--) {
                failedDeleteIds.add(records.get(i).getId());
                records.remove(i);
            }
            Logger.error(TAG, "bigdata upload data successfully but bulkDelete data from db failed !");
            reportController.finishReport("bigdata delete uploaded data failed");
        }
        Logger.info(TAG, "bigdata delete this uploaded data spent time ["
                + (SystemClock.elapsedRealtime() - startTime) + "] ms");
    }

    private void onUploadFailed(String message, int dataSize) {
        Logger.error(TAG, "bigdata report data failed,data size = " + dataSize);
    }

    private int computeNextDataCount(long last_time_ms, int currentCount) {
        int ret = currentCount;
        if (last_time_ms > 0 && last_time_ms <= 500) {
            ret = Math.min(currentCount * 2, 1000);
        } else if (last_time_ms > 500 && last_time_ms <= 5000) {
            ret = currentCount + 100;
            ret = Math.min(ret, 500);
        } else if (last_time_ms >= 10000) {
            ret = Math.max(currentCount / 2, 50);
        }
        Logger.info(TAG, "last upload task spent time [" + last_time_ms + "] ms , next data count is = " + ret);
        return ret;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "ReportIntentService.onDestroy");
    }

    private void onUploadSkipped(String message, int upload_count, int max_upload_count, int data_count, int reportMode) {
    }

    private void onUploadResponse(Response response) {
    }

    /**
     * running marks a report as in progress between startReport and finishReport within one
     * service instance.
     */
    class ReportController {
        private boolean running;

        void startReport(String message, final int delete_max_id) {
            // A second startReport while running does nothing.
            if (running) {
                return;
            }
            running = true;
            TextUtils.isEmpty(message);
        }

        void finishReport(String reason) {
            running = false;
            WakelockManager.releaseUploadWakeLock();
            Logger.info(TAG, "bigdata report finished , reason = " + reason + " , lock held total time = " + WakelockManager.getTotalUploadHeldTime());
        }

        void scheduleNextReport(int upload_count, int max_upload_count, int data_count, int reportMode) {
            long currentCount = ReportDao.getInstance().getCount();
            // Continues with 100 or more records left, or with any left in mode 4. e.g. 40 left:
            // mode 4 queues another batch, any other mode finishes.
            if (currentCount < 100 && !(reportMode == 4 && currentCount > 0)) {
                finishReport("bigdata do not start next report,upload data count is less than 100,current count is = " + currentCount);

            } else {
                Intent action = new Intent(ReportIntentService.this.getApplicationContext(), ReportIntentService.class);
                action.putExtra(EXTRA_UPLOAD_COUNT, upload_count);
                action.putExtra(EXTRA_MAX_UPLOAD_COUNT, max_upload_count);
                action.putExtra(EXTRA_DATA_COUNT, data_count);
                action.putExtra(EXTRA_UPLOAD_TAG, "next_upload");
                action.putExtra(EXTRA_REPORT_MODE, reportMode);
                // startService queues this intent behind the one being handled.
                ReportIntentService.this.startService(action);
                Logger.debug(TAG, "bigdata start next report service");
            }
        }
    }

}
