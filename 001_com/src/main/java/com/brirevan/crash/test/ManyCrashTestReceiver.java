/*
 * Handles a test broadcast by reading an int "type" extra and calling one CrashTestHelper routine
 * chosen by that number. The routines cover printing switch state, HTTP requests, crash parsing,
 * log pack and upload, crash submit, state reset, Java, native and ANR crashes, reporting, and
 * starting or stopping monitoring. Each broadcast runs exactly one routine, on the thread that
 * delivered it.
 */
package com.brirevan.crash.test;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.brirevan.i3launcher.CrashTags;
import com.brirevan.i3launcher.CrashTestHelper;

/**
 * 测试接收器
 *
 */
public class ManyCrashTestReceiver extends BroadcastReceiver {

    /**
     * CrashTags.withPrefix builds the tag, so this receiver's log lines share the crash module's
     * prefix.
     */
    private static final String TAG = CrashTags.withPrefix("ManyCrashTestReceiver");

    @Override
    public void onReceive(Context context, Intent intent) {
        // type 选择要执行的测试项
        int type = intent.getIntExtra("type", 0);

        // The type is logged before dispatch, even for unmatched values, so you can confirm the
        // broadcast arrived.
        Log.i(TAG, "ManyCrashTestReceiver type:" + type);

        // A missing "type" extra reads as 0. Like 9 or any value outside 1–8 and 10–17, it falls
        // through to default and does nothing.
        switch (type) {
            case 1:
                CrashTestHelper.printSwitchState(context);
                break;
            case 2:
                CrashTestHelper.testHttpRequests(context);
                break;
            case 3:
                CrashTestHelper.testCrashInfoParse(context);
                break;
            case 4:
                CrashTestHelper.testLogPack(context);
                break;
            case 5:
                CrashTestHelper.testLogUploadAsync(context);
                break;
            case 6:
                CrashTestHelper.testCrashSubmit(context);
                break;
            case 7:
                CrashTestHelper.clearCrashState(context);
                break;
            case 8:
                CrashTestHelper.resetAllData(context);
                break;
            // Types 10 and 14 call the same testNativeCrash routine, so either number triggers the
            // same test.
            case 10:
                CrashTestHelper.testNativeCrash(context);
                break;
            case 11:
                CrashTestHelper.stopCrashMonitor(context);
                break;
            case 12:
                // 测试运营的启动崩溃
                CrashTestHelper.testDataCenterCrash(context);
                break;
            case 13:
                // 测试java崩溃
                CrashTestHelper.testJavaCrash(context);
                break;
            case 14:
                // 测试native崩溃
                CrashTestHelper.testNativeCrash(context);
                break;
            case 15:
                // 测试anr崩溃
                CrashTestHelper.testAnrCrash();
                break;
            case 16:
                // 测试上报
                CrashTestHelper.testCrashReport(context);
                break;
            case 17:
                // 启动监听
                CrashTestHelper.startCrashService(context);
                break;
            // An unknown type is simply ignored. Only the log line above records that it arrived.
            default:
                break;
        }

    }

}
