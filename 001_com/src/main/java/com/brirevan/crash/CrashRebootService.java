package com.brirevan.crash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.brirevan.i3launcher.CrashTags;
import com.brirevan.i3launcher.LogUtils;
import com.brirevan.i3launcher.RebootCheck;

/**
 * 清除数据阶段的重启服务：CrashManager.clearData 先置重启标志再启动本服务，然后清除数据；
 * 本服务（粘性，清数据杀进程后会被系统重新拉起）检查标志并执行重启
 */
public class CrashRebootService extends Service {
    private static final String TAG = CrashTags.withPrefix("CrashRebootService");

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean handled = RebootCheck.checkClearDataOnReboot(this);
        LogUtils.logInfo(TAG, "onStartCommand handled:" + handled);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
