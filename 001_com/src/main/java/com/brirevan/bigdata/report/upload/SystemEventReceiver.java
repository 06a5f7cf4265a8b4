/*
 * Broadcast receiver that starts or cancels uploads from device state and forwards two command
 * actions. It keeps the last USB connection state in a static flag. A battery change starts a
 * report when charge is at least half, USB is connected and ten minutes have passed since the last
 * battery-triggered report. A USB disconnect cancels the report. The query_data and report_data
 * actions pass a package name, or this app's own, to ShareHelper.
 */
package com.brirevan.bigdata.report.upload;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.brirevan.bigdata.common.utils.AbsAsyncBroadcastReceiver;
import com.brirevan.i3launcher.DebugFlags;
import com.brirevan.i3launcher.Logger;
import com.brirevan.i3launcher.ReportAgent;
import com.brirevan.i3launcher.ReportConfig;
import com.brirevan.i3launcher.ShareHelper;

public class SystemEventReceiver extends AbsAsyncBroadcastReceiver {

    private static final String TAG = "SystemEventReceiver";

    private static final String ACTION_USB_STATE = "android.hardware.usb.action.USB_STATE";

    /**
     * Static and updated only by USB_STATE broadcasts; false until the first one arrives.
     */
    private static boolean usbConnected;

    /**
     * elapsedRealtime of the last battery-triggered report; reset to 0 on a USB disconnect.
     */
    private static long lastBatteryReportTime;

    /**
     * Checked and set under the class lock, so a repeated register or unregister on the same
     * instance does nothing.
     */
    private boolean registered;

    public void register(Context context) {
        synchronized (SystemEventReceiver.class) {
            if (registered) {
                return;
            }
            registered = true;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(ACTION_USB_STATE);
        filter.addAction("query_data");
        filter.addAction("report_data");
        // The system registration happens after the lock is released.
        context.registerReceiver(this, filter);
        Logger.debug(TAG, "bigdata regist system event receiver");
    }

    public void unregister(Context context) {
        synchronized (SystemEventReceiver.class) {
            if (!registered) {
                return;
            }
            registered = false;
        }
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceiveAsync(final Context context, final Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.info(TAG, "bigdata receive action = " + action);

        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            handleBatteryChanged(intent);
        } else if (ACTION_USB_STATE.equals(action)) {
            handleUsbState(intent);
        } else if ("query_data".equals(action)) {
            triggerQueryData(context, intent.getStringExtra("pkg_name"));
        } else if ("report_data".equals(action)) {
            triggerReportData(context, intent.getStringExtra("pkg_name"));
        }
    }

    private void handleBatteryChanged(Intent intent) {
        Bundle extras = intent.getExtras();//获取电池信息
        if (extras == null) {
            return;
        }
        int level = extras.getInt("level");
        int scale = extras.getInt("scale");
        // e.g. level 40 and scale 100 give 0.4, below 0.5, so no report starts.
        float percent = (float) level / scale;

        //电量>=50%,usb有连接，执行扫描上传
        boolean canReport = canReportNow();
        if (percent >= 0.5 && usbConnected && canReport) {
            Logger.info(TAG, "bigdata usb is connected , current battery percent is = " + percent + " , start report");
            ReportAgent.startReport(ReportConfig.getCurrentReportMode(), 100);
            lastBatteryReportTime = SystemClock.elapsedRealtime();
        } else {
            Logger.warning(TAG, "bigdata no trigger upload," + "battery percent = " + percent + " , usb connected = " + usbConnected + " , canReport = " + canReport);
        }
    }

    private boolean canReportNow() {
        // 600000 ms is ten minutes; e.g. a battery report 300,000 ms ago blocks another unless
        // debug mode is on.
        return DebugFlags.DEBUG_MODE || SystemClock.elapsedRealtime() - lastBatteryReportTime >= 600000L;
    }

    private void handleUsbState(Intent intent) {
        Bundle extras = intent.getExtras();//获取USB状态
        if (extras == null) {
            return;
        }
        boolean connected = extras.getBoolean("connected");
        // Only a change from connected to disconnected cancels. The reset to 0 lets the next
        // qualifying battery broadcast report without the ten-minute wait once the device has been
        // up ten minutes.
        if (usbConnected && !connected) { //当有连接时，断开则取消扫描任务
            ReportAgent.cancelReport("bigdata current usb is disconnected , cancel report");
            lastBatteryReportTime = 0;
        }
        usbConnected = connected;
    }

    private void triggerQueryData(Context context, String pkgName) {
        // An empty or missing pkg_name extra falls back to this app's package.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }

        Logger.info(TAG, "triggerQueryData pkgName = " + pkgName);
        ShareHelper.getInstance().pingCustomUri(pkgName);

    }

    private void triggerReportData(Context context, String pkgName) {
        // An empty or missing pkg_name extra falls back to this app's package.
        if (TextUtils.isEmpty(pkgName)) {
            pkgName = context.getPackageName();
        }

        Logger.info(TAG, "triggerReportData pkgName = " + pkgName);
        ShareHelper.getInstance().pingCustomUriType(pkgName);

    }

}
