/*
 * Collects manual entry points for exercising the crash-monitoring code. They print the switch and
 * config, call the HTTP checks, record a launch, start CrashService, parse, pack or upload the
 * latest crash file, trigger deliberate Java, native and ANR failures, and clear or reset stored
 * data. The methods are independent of one another. The ones that make HTTP calls or upload start
 * their own thread, and those that pack or upload use today's log directory from CrashLogPaths.
 */
package com.brirevan.i3launcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.brirevan.crash.CrashService;
import com.brirevan.crash.config.CrashConfig;
import com.brirevan.crash.http.bean.LogResponse;
import com.brirevan.crash.log.CrashInfo;
import com.brirevan.crash.log.LogPackUploadResult;

import java.io.File;

/**
 * 测试方法
 *
 */
public class CrashTestHelper {

    private static final String LOG_TAG = CrashTags.withPrefix("ManyCrashTest");

    public static void printSwitchState(Context context) {
        LogUtils.logInfo(LOG_TAG, "switch:" + LauncherSysProps.isCrashSwitchOn());
        CrashConfig crashConfig = ConfigLoader.loadCrashConfig(context);
        LogUtils.logInfo(LOG_TAG, "crashConfig:" + crashConfig);
    }

    /**
     * Both calls run on a new thread, so they don't block the caller; the second starts only after
     * the first returns.
     */
    public static void testHttpRequests(Context context) {
        // http 请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogUtils.logInfo(LOG_TAG, "start http request");
                CrashHttpImpl.getInstance(context).checkUploadLog("11111111");
                LogUtils.logInfo(LOG_TAG, "end http request");

                LogUtils.logInfo(LOG_TAG, "start http request");
                CrashHttpImpl.getInstance(context).getQiniuToken();
                LogUtils.logInfo(LOG_TAG, "end http request");
            }
        }).start();
    }

    /**
     * Records a start with both wall-clock and elapsed-realtime values, then runs the exception
     * match against that record.
     */
    public static void testCrashReport(Context context) {
        // 过程数据上报
        CrashConfig crashConfig = ConfigLoader.loadCrashConfig(context);
        StartRecordManager startRecordManager = new StartRecordManager(crashConfig);
        long currentTime = System.currentTimeMillis();
        long elapsed = SystemClock.elapsedRealtime();
        startRecordManager.recordStart(context, currentTime, elapsed);
        startRecordManager.isMatchException(context);
    }

    /**
     * The extras "currentTime" and "elapsedRealtime" carry the same pair of clocks that
     * testCrashReport uses.
     */
    public static void startCrashService(Context context) {
        // 启动服务
        Intent service = new Intent(context, CrashService.class);
        service.putExtra("currentTime", System.currentTimeMillis());
        service.putExtra("elapsedRealtime", SystemClock.elapsedRealtime());
        context.startService(service);
    }

    /**
     * Finds the latest crash file in today's directory and parses it for this app's package,
     * logging the result as JSON.
     */
    public static void testCrashInfoParse(Context context) {
        File todayPaths = CrashLogPaths.getTodayLogDir();
        File crashFile = CrashInfoReader.findLatestCrashFile(todayPaths);
        String packageName = context.getPackageName();
        CrashInfoReader crashInfoParser = new CrashInfoReader();
        CrashInfo crashInfo = crashInfoParser.parseCrashInfo(packageName, crashFile);
        LogUtils.logInfo(LOG_TAG, "crashInfo:" + JsonUtils2.toJson(crashInfo));
    }

    /**
     * Only packs and never uploads. The limits are in kilobytes, so 10 × 1024 allows a
     * 10,485,760-byte archive on Wi-Fi and 5 × 1024 allows 5,242,880 bytes otherwise.
     */
    public static void testLogPack(Context context) {
        File todayPaths = CrashLogPaths.getTodayLogDir();
        File crashFile = CrashInfoReader.findLatestCrashFile(todayPaths);
        CrashLogUploader logPack = new CrashLogUploader(todayPaths, context);
        LogResponse logResponse = new LogResponse();
        logResponse.setWifi(10 * 1024L);
        logResponse.setStream(5 * 1024L);
        LogPackUploadResult logPackUploadResult = new LogPackUploadResult();
        logPackUploadResult = logPack.packLogs(logPackUploadResult, logResponse, crashFile);
        LogUtils.logInfo(LOG_TAG, "logPackUploadResult:" + JsonUtils2.toJson(logPackUploadResult));
    }

    /**
     * upload makes HTTP calls and a synchronous put, so it runs on its own thread. The CrashInfo
     * carries only the crash file.
     */
    public static void testLogUploadAsync(final Context context) {
        File todayPaths = CrashLogPaths.getTodayLogDir();
        final CrashLogUploader logPack = new CrashLogUploader(todayPaths, context);
        File crashFile = CrashInfoReader.findLatestCrashFile(todayPaths);
        final CrashInfo crashInfo = new CrashInfo();
        crashInfo.setCrashFile(crashFile);
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogPackUploadResult result = logPack.upload(context, CrashLogPaths.getTodayLogDir(), crashInfo);
                LogUtils.logInfo(LOG_TAG, "result:" + JsonUtils2.toJson(result));
            }
        }).start();
    }

    /**
     * Runs the full check with a null second argument and the current pair of clocks.
     */
    public static void testCrashSubmit(Context context) {
        CrashManager.getInstance().check(context, null, System.currentTimeMillis(), SystemClock.elapsedRealtime());
    }

    public static void testJavaCrash(Context context) {
        LogUtils.logInfo(LOG_TAG, "testJavaCrash");
        // Integer division by zero throws ArithmeticException, which produces a Java crash on the
        // calling thread.
        int i = 1 / 0;
    }

    public static void testNativeCrash(Context context) {
        LogUtils.logInfo(LOG_TAG, "testNativeCrash");
        // If the resource cannot be decoded, it logs and returns without building the drawable.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), AppResources5.IdRes.native_crash_test);
        if (bitmap == null) {
            LogUtils.logDebug(LOG_TAG, "testNativeCrash: bitmap is null");
            return;
        }
        NinePatchDrawable drawable = new NinePatchDrawable(context.getResources(), bitmap, bitmap.getNinePatchChunk(), new Rect(), null);
    }

    public static void testAnrCrash() {
        LogUtils.logInfo(LOG_TAG, "testAnrCrash");
        // Posts a 15-second sleep to the main looper, which blocks the main thread long enough to
        // produce an ANR.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(15000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void testCrashEvents(Context context) {
        // The loop runs exactly once: i starts at 1, and after one pass it drops to 0.
        for (int i = 1; i > 0; i--) {
            CrashReporter.reportProcessException(context, 1);
            CrashReporter.reportReboot(context, 1232132131L);
        }

        // Flushes the events just reported so they are written to file.
        BigDataManager2.flushToFile();
    }

    public static void clearCrashState(Context context) {
        CrashManager.getInstance().clearLaunchRecord(context);
    }

    /**
     * Clears the launch record, the sr log and the stored process data, and sets the launch count
     * back to 1.
     */
    public static void resetAllData(Context context) {
        LogUtils.logInfo(LOG_TAG, "清除所有过程数据");
        clearCrashState(context);
        LauncherSysProps.clearSrLog();
        LauncherSysProps.setLaunchTimes(1);
        ProcessDataStore dataStore = ProcessDataStore.getInstance(context);
        dataStore.deleteProcessData();
    }

    public static void stopCrashMonitor(Context context) {
        CrashManager.getInstance().clearData(context);
    }

    /**
     * Flushes pending data to file before clearing the data of the listed package.
     */
    public static void testDataCenterCrash(Context context) {
        BigDataManager2.flushToFile();
        CrashManager.getInstance().clearAppData(context, new String[]{"com.brirevan.datacenter"});
    }
}
