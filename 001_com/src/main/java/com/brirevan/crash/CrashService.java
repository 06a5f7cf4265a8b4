package com.brirevan.crash;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.SystemClock;

import com.brirevan.i3launcher.CrashManager;
import com.brirevan.i3launcher.CrashTags;
import com.brirevan.i3launcher.LogUtils;

/**
 * 容灾检测服务：记录本次启动（墙上时间 + 开机时长），判断是否连续崩溃并执行自救，在后台线程里跑完即停
 */
public class CrashService extends Service {
    private static final String TAG = CrashTags.withPrefix("CrashService");

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final long currentTime = intent == null ? System.currentTimeMillis()
                : intent.getLongExtra("currentTime", System.currentTimeMillis());
        final long elapsedRealtime = intent == null ? SystemClock.elapsedRealtime()
                : intent.getLongExtra("elapsedRealtime", SystemClock.elapsedRealtime());
        LogUtils.logInfo(TAG, "onStartCommand currentTime:" + currentTime + ", elapsedRealtime:" + elapsedRealtime);
        final HandlerThread thread = new HandlerThread(TAG);
        thread.start();
        final Handler handler = new Handler(thread.getLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                CrashManager.getInstance().check(CrashService.this, handler, currentTime, elapsedRealtime);
                thread.quitSafely();
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
