/*
 * Runs initialization on an IntentService worker thread. After checking for a non-null intent, the
 * CTA time permission and a network connection, it holds a partial wake lock and starts token
 * setup through RsaAuthManager. The wake lock is kept in a static field so that the static
 * relaseCpuLock can free it from outside this service.
 */
package com.brirevan.initservice.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.brirevan.i3launcher.CtaPermissions;
import com.brirevan.i3launcher.DiscreteTimeConfig;
import com.brirevan.i3launcher.Logger;
import com.brirevan.initservice.SyncData;
import com.brirevan.initservice.auth.RsaAuthManager;
import com.brirevan.utils.system.NetworkUtils;

/**
 * Title:  InitService
 * <p/>
 * Description: 初始化业务处理类.
 *
 */
public class InitAppInfoService extends IntentService {
  private static final int TIME_OUT_MILLIS = 1000 * 10; // 10s
  private static final String TAG = "InitService";
  private static PowerManager.WakeLock wakeLock;

  public InitAppInfoService() {
    super(TAG);
  }

  @Override
  protected void onHandleIntent(Intent intent) {
    if (intent == null) {
      Logger.error(TAG, "intent = null , return !");
      return;
    }
    // 当前时段控制
    if (!CtaPermissions.isCtaPermission()) {
      Logger.debug(TAG, "current time has no permission so return in onHandleIntent");
      return;
    }

    if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
      Logger.debug(TAG, "network not connected");
      // When offline, sync is marked completed without fetching anything, and no wake lock is
      // taken.
      SyncData.setSyncCompleted(true);
      return;
    }
    wakeUpCpu(getApplicationContext());
    Logger.info(TAG, "ignoreDiscreteTime == true");
    DiscreteTimeConfig.ignoreDiscreteTime = true;
    // 初始化数据
    RsaAuthManager.getInstance().initGrayOrHttpToken();
  }

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.debug(TAG, "InitService onCreate");

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug(TAG, "InitService onDestroy");
  }

  // cpu锁
  public void wakeUpCpu(Context context) {
    Logger.verbose(TAG, "初始化获取cpu锁");
    PowerManager mpowerManager = (PowerManager) context.getSystemService(POWER_SERVICE);
    if (mpowerManager != null) {
      // The lock is not reference counted, so a single release frees it however many times
      // wakeUpCpu ran; the 10 s timeout frees it even if relaseCpuLock is never called.
      wakeLock = mpowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
      wakeLock.setReferenceCounted(false);
      wakeLock.acquire(TIME_OUT_MILLIS);
    } else {
      Logger.error(TAG, "mpowerManager is null");
    }
  }

  // 释放锁
  public static synchronized void relaseCpuLock() {
    Logger.verbose(TAG, "释放cpu锁");
    // The method is synchronized and null-checked, so a repeated call only logs a warning.
    if ( wakeLock != null){
      if(wakeLock.isHeld()){
        wakeLock.release();
      }

      if (wakeLock != null) {
        wakeLock = null;
      }
    }else{
      Logger.warning(TAG,"cpu锁已经为空");
    }
  }
}
